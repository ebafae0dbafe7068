/*
 * Builds the home screen: a looping image banner sized to the screen width, a line showing the
 * latest notice, and a set of buttons that open other screens or a WeChat mini program. When not
 * in test mode, initData chains network calls: it fetches the notice list, then the guide list and
 * then the guide dictionary, and saves both into DataStore. onAllClick sends each bound id to one
 * target, usually a host activity plus the fragment class it should show.
 */
package org.caldador.register.ui.fragment

import android.text.Html
import android.view.View
import android.widget.TextView

import butterknife.OnClick
import butterknife.Optional

import com.donkingliang.banner.CustomBanner
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.api.DataStore
import org.caldador.register.base.sService
import org.caldador.register.ui.activity.AnnouncementLoginHomeActivity
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.ui.base.WebViewActivity
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.el.EntLoginFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckLoginFragment
import org.caldador.register.ui.fragment.web.WebBussinessQueryFragment
import org.caldador.register.ui.fragment.web.WebConfimFragment
import org.caldador.register.ui.fragment.web.WebIDAuthLoginFragment
import org.caldador.register.ui.fragment.web.WebReplaceEntFragment

import org.jetbrains.anko.startActivity

class HomeFragment : BaseItemFragment<String>() {

    /**
     * Drawable resource ids for the banner pages, shown in this order.
     */
    private val bannerImages = listOf(R.mipmap.ic_bannar_1, R.mipmap.ic_bannar_2)

    override fun getTitle(): String? = "首页"

    override fun getContentViewId(): Int = R.layout.fragment_home

    override fun initData() {

        // Keeps a 720 by 340 aspect ratio. For example, a 1080 px wide display gives 1080 / 720.0
        // = 1.5, so the height is 510. Dividing by 720.0 rather than 720 avoids integer division,
        // which would round 1.5 down to 1.
        val height = (340 * (activity.windowManager.defaultDisplay.width / 720.0)).toInt()

        view.findViewById<CustomBanner<Int>>(R.id.banner).run {
            // Reassigning layoutParams, instead of only mutating the height, makes the view apply
            // the new height.
            layoutParams = layoutParams.apply { this.height = height }
        }

        view.findViewById<CustomBanner<Int>>(R.id.banner).run {
            setPages(BannerViewCreator(), bannerImages)
        }
        view.findViewById<CustomBanner<Int>>(R.id.banner).run {
            // Starts auto-scrolling through the pages every 5000 ms.
            startTurning(5000)
        }

        // In test mode nothing is requested, so the notice text keeps its layout default and
        // DataStore is not filled here.
        if (!ApiConfig.isTestMode) {
            sService
                    .getNoticeList(1, 1)
                    .doOnTerminate {
                        sService
                                .getGuidList()
                                .subscribe {
                                    DataStore.saveGuideList(it)
                                    sService.getGuideDict().subscribe {
                                        DataStore.saveGuidDics(it)
                                    }
                                }
                    }
                    .subscribe {
                        view.findViewById<TextView>(R.id.tv_notic).run {
                            // An empty list shows an empty string; otherwise the first notice's
                            // title is shown with its HTML markup rendered.
                            text = Html.fromHtml("${if (it.size == 0) "" else it[0].title}")
                        }
                    }
        }
    }

    @Optional
    @OnClick(R.id.btn_ent_login, R.id.btn_guid, R.id.btn_notify, R.id.tv_announce, R.id.tv_announce_notify, R.id.btn_bussiness_do, R.id.btn_bussiness_comfim, R.id.tv_namecheck, R.id.tv_replace_ent, R.id.btn_net_regist, R.id.btn_assert)
    fun onAllClick(view: View) {

        when (view.id) {
            R.id.btn_ent_login -> openMiniProgram()

            R.id.btn_guid -> {
                // The "class" extra names the fragment the host activity shows, and "data"
                // forwards this fragment's own data.
                activity?.startActivity<NomalShowActivity>("data" to data, "class" to GuidSecondListFragment::class.java)
            }

            R.id.tv_announce_notify -> {
                activity?.startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            }

            R.id.tv_announce -> {
                activity.startActivity<AnnouncementLoginHomeActivity>("data" to true)
            }

            R.id.btn_bussiness_do -> {
                activity?.startActivity<Single1Activity>("class" to WebBussinessQueryFragment::class.java)
            }

            R.id.btn_bussiness_comfim -> {
                activity?.startActivity<Single1Activity>("class" to WebConfimFragment::class.java)
            }

            R.id.tv_namecheck -> {
                activity?.startActivity<NomalShowActivity>("class" to NameCheckLoginFragment::class.java)
            }

            R.id.tv_replace_ent -> {
                activity?.startActivity<Single1Activity>("class" to WebReplaceEntFragment::class.java)
            }

            R.id.btn_notify -> {
                activity?.startActivity<NomalShowActivity>("data" to data, "class" to OldNoticeListFragment::class.java)
            }

            R.id.btn_net_regist -> {
                activity?.startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
            }

            R.id.btn_assert -> {
                activity.startActivity<WebViewActivity>("class" to WebIDAuthLoginFragment::class.java)
            }
        }
    }

    /**
     * Opens the release build of the mini program configured in ApiConfig, or shows a message
     * instead.
     */
    fun openMiniProgram() {
        val wxApi = WXAPIFactory.createWXAPI(activity, ApiConfig.wxAppId)
        //判断是否安装微信
        if (wxApi.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = ApiConfig.wxOriginalId  // 填小程序原始id
            req.path = ApiConfig.companyPagePath  // 拉起小程序页面的可带参路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
            wxApi.sendReq(req)
        } else {
            showMessage("尊敬的申请人，您可以通过微信小程序下载使用电子营业执照，请先下载微信。", false)
        }
    }
}
