/*
 * Supplies the eight entries of the enterprise home menu and routes a tapped position to its
 * screen. Entry n of menuItems is handled by case n of onMenuClick, so the two must stay in the
 * same order. Several entries check DataStore.session().userId and open a login fragment when it
 * is null, or the signed-in view otherwise. Most screens open through NomalShowActivity or
 * SingleTaskShowActivity, with the fragment class passed under the "class" extra.
 */
package org.caldador.register.ui.entmenu

import org.caldador.register.R
import org.caldador.register.api.DataStore
import org.caldador.register.base.sService
import org.caldador.register.ui.activity.HomeActivity
import org.caldador.register.ui.activity.IDAuthHomeActivity
import org.caldador.register.ui.activity.IDAuthHomeActivityNew
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.el.EntLoginFragment
import org.caldador.register.ui.fragment.el.OldMyBussinessListFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckListFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckLoginFragment
import org.caldador.register.ui.fragment.user.MenuItem
import org.jetbrains.anko.startActivity

class EntMenuImpl : EntMenu {
    override val menuItems: List<MenuItem>
        get() {
            return listOf<MenuItem>(
                    MenuItem(R.mipmap.ic_ent_home_manager, "自主预查"),
                    MenuItem(R.mipmap.ic_ent_home_query, "业务进度查询"),
                    MenuItem(R.mipmap.ic_ent_home_ent_notice, "电子执照应用"),
                    MenuItem(R.mipmap.ic_ent_home_realt_ent, "身份确认"),
                    MenuItem(R.mipmap.ic_ent_home_realt_ent, "业务确认"),
                    MenuItem(R.mipmap.ic_ent_home_realt_ent, "通知公告"),
                    MenuItem(R.mipmap.ic_ent_home_realt_ent, "办事指南"),
                    MenuItem(R.mipmap.ic_ent_home_realt_ent, "账号信息")
            )
        }

    /**
     * Positions outside 0..7 match no branch, so nothing happens.
     */
    override fun onMenuClick(activity: HomeActivity, position: Int) {
        when (position) {
            //自主预查
            0 -> {
                if (DataStore.session().userId == null)
                    activity.startActivity<NomalShowActivity>("class" to NameCheckLoginFragment::class.java)
                else
                    activity.startActivity<SingleTaskShowActivity>(BaseFragment.userIdKey() to DataStore.session().userId,
                            "class" to NameCheckListFragment::class.java)
            }
            //业务进度查询
            1 -> {
                if (DataStore.session().userId == null)
                    activity.startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
                else
                    activity.startActivity<SingleTaskShowActivity>("data" to DataStore.session(), "class" to OldMyBussinessListFragment::class.java)
            }
            //电子执照应用
            2 ->
                activity.startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            //身份确认
            3 ->
                activity.startActivity<IDAuthHomeActivityNew>()
            //业务确认
            4 ->
                activity.startActivity<IDAuthHomeActivity>("data" to true)
            //通知公告
            5 ->
                activity.startActivity<NomalShowActivity>("data" to activity.defaultData, "class" to OldNoticeListFragment::class.java)
            //办事指南
            6 ->
                activity.startActivity<NomalShowActivity>("data" to activity.defaultData, "class" to GuidSecondListFragment::class.java)
            //账号信息
            7 -> {
                if (DataStore.session().userId == null)
                    activity.startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
                else
                    activity.sService.getUser(DataStore.session().userId).subscribe(MenuSubscriber(activity))
            }
        }
    }
}
