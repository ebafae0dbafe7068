/*
 * Shows a one-page guide screen that moves on to Home2Activity after a two-second delay or when
 * the skip label is tapped. The delayed task is posted on the shared main handler, so onDestroy
 * removes it to keep it from firing after the screen is gone.
 */
package org.caldador.register.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.wzg.kotlinlib.util.App
import org.caldador.register.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.fragment.user.AppImageFragment
import org.caldador.register.ui.fragment.web.WebHomeFragment
import org.jetbrains.anko.startActivity

class AppGuidActivity : BaseActivity() {


    override fun getContentLayoutId() = R.layout.activity_app_guid

    override fun initView() {
        showFragment(WebHomeFragment())
        val vp_content = findViewById<ViewPager>(R.id.vp_content)
        vp_content.adapter = GuidPagerAdapter(supportFragmentManager)
        // If skip is tapped first, openHome calls finish, and onDestroy then removes this pending
        // task.
        handler.postDelayed(openHomeTask, 2000)
        findViewById<TextView>(R.id.tv_skip).setOnClickListener { openHome() }
    }

    private class GuidPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Builds a new fragment on each call and passes the guide image resource under "data".
         * Because getCount returns 1, only position 0 is ever requested.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = AppImageFragment()
            val bundle = Bundle()
            bundle.putInt("data", R.mipmap.app_guid)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return 1
        }
    }

    /**
     * Property initializers run during construction, so the handler and the task both exist before
     * initView posts the task.
     */
    private val handler = App.getMainHandler()
    private val openHomeTask = Runnable { openHome() }

    override fun onDestroy() {
        handler.removeCallbacks(openHomeTask)
        super.onDestroy()
    }

    private fun openHome() {
        startActivity<Home2Activity>()
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
