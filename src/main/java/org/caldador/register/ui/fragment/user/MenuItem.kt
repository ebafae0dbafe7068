package org.caldador.register.ui.fragment.user

/**
 * A menu entry: its icon (a mipmap) and name.
 */
class MenuItem(val icon: Int, val name: String)
