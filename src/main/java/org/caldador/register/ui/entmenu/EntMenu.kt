package org.caldador.register.ui.entmenu

import org.caldador.register.ui.activity.HomeActivity
import org.caldador.register.ui.fragment.user.MenuItem

/**
 * The home screen's menu grid: its items, and what a tap on the item at a position opens.
 */
interface EntMenu {
    val menuItems: List<MenuItem>

    fun onMenuClick(activity: HomeActivity, position: Int)
}
