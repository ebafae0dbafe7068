package cn.daltefen.techsupport.ui.activity

import android.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.caldador.register.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.argumentsOf

/**
 * Layout resource id kept as a top-level constant so any file can reference it.
 */
const val DEFAULT_CONTENTVIEW = R.layout.activity_base_action

/**
 * An activity with a title bar (layout DEFAULT_CONTENTVIEW: the title over R.id.fl_content). A
 * screen's own layout goes under the title bar; without one, fragments fill the space below it.
 */
open class BaseActionActivity : BaseActivity() {

    val myTitle: TextView
        get() = findViewById(R.id.tv_action_title)

    override fun getContentLayoutId() = DEFAULT_CONTENTVIEW

    open fun getPageTitle() = ""

    open fun getTitleText() = getPageTitle()

    open fun title() = getTitleText()

    open fun isDoubleBackExit() = false

    open fun getExitTip() = super.getExitHint()

    override fun shouldConfirmExit() = isDoubleBackExit() || super.shouldConfirmExit()

    override fun getExitHint() = getExitTip()

    override fun setContentView(layoutResID: Int) {
        super.setContentView(DEFAULT_CONTENTVIEW)
        if (layoutResID != DEFAULT_CONTENTVIEW) {
            // The frame loses its id, so a fl_content in the screen's layout holds the fragments.
            val content = findViewById<ViewGroup>(R.id.fl_content)
            content.id = View.NO_ID
            layoutInflater.inflate(layoutResID, content, true)
        }
        myTitle.text = title()
    }

    fun getTitleView() = myTitle

    fun updateTitle(title: String) {
        myTitle.text = title
    }

    fun replaceFragment(fragment: Fragment, vararg args: Pair<String, Any?>) = showFragment(fragment, *args)

    /**
     * Shows fragment in R.id.fl_content; with addToBackStack, back returns to the previous one.
     */
    fun switchFragment(fragment: Fragment, addToBackStack: Boolean, vararg args: Pair<String, Any?>) {
        fragment.arguments = argumentsOf(args)
        val transaction = fragmentManager.beginTransaction().replace(R.id.fl_content, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}
