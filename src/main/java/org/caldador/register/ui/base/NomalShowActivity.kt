package org.caldador.register.ui.base

import android.app.Fragment

import cn.daltefen.techsupport.ui.activity.BaseActionActivity

import org.caldador.register.R

/**
 * Shows one fragment: the class in the "class" extra, with all the extras as its arguments, under
 * the title bar. Back goes to the fragment first, as in every BaseActivity (a web page goes back in its
 * history).
 */
open class NomalShowActivity : BaseActionActivity() {

    override fun initData() {
        val fragment = (intent.getSerializableExtra("class") as Class<*>).newInstance() as Fragment
        fragment.arguments = intent.extras
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }
}
