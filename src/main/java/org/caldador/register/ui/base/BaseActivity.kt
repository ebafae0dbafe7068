package org.caldador.register.ui.base

import android.app.Fragment
import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import butterknife.ButterKnife
import org.caldador.register.R
import org.caldador.register.base.BaseOption
import org.caldador.register.base.NetTransformer
import org.caldador.register.base.ProgressTransformer
import org.caldador.register.base.ShowErrorTransformer
import org.caldador.register.base.Tram
import org.greenrobot.eventbus.EventBus
import rx.Observable

/**
 * Base of the app's activities: sets the layout of getContentLayoutId(), then calls initView,
 * initData and initViews; offers the progress dialog and toasts the Rx steps use (BaseOption, Tram),
 * fragments in R.id.fl_content, EventBus registration while started (when useEventBus()) and the
 * "press back again to exit" check (when shouldConfirmExit()).
 */
abstract class BaseActivity : AppCompatActivity(), BaseOption, Tram {

    companion object {
        const val DATA_KEY = "data"

        fun dataKey() = DATA_KEY
    }

    object ExtraKeys {
        fun dataKey() = DATA_KEY
    }

    val eventBus: EventBus = EventBus.getDefault()

    open val needEvent = false

    private var progressDialog: ProgressDialog? = null

    private var lastBackTime = 0L

    private var confirmOnBack = false

    abstract fun getContentLayoutId(): Int

    open fun initView() {}

    open fun initData() {}

    open fun initViews() {}

    open fun useEventBus() = needEvent

    open fun shouldConfirmExit() = confirmOnBack

    open fun getExitHint() = "再次点击将退出"

    fun setConfirmOnBack(confirm: Boolean) {
        confirmOnBack = confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        ButterKnife.bind(this)
        initView()
        initData()
        initViews()
    }

    override fun onStart() {
        super.onStart()
        if (useEventBus() && !eventBus.isRegistered(this)) eventBus.register(this)
    }

    override fun onStop() {
        if (eventBus.isRegistered(this)) eventBus.unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // the page in fl_content (a web page walks its history) takes back first
        if ((fragmentManager.findFragmentById(R.id.fl_content) as? BaseFragment)?.onBackPressed() == true) return
        if (shouldConfirmExit() && System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis()
            toast2(getExitHint())
            return
        }
        super.onBackPressed()
    }

    /**
     * Shows fragment in R.id.fl_content, with args as its arguments.
     */
    fun showFragment(fragment: Fragment, vararg args: Pair<String, Any?>) {
        fragment.arguments = argumentsOf(args)
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss()
    }

    override fun showProgressDialog(message: String) = showProgressDialog(message, false)

    /**
     * Shows the progress dialog, or only changes its text while it shows.
     */
    override fun showProgressDialog(message: String, isHorizontal: Boolean) {
        if (isFinishing) return
        val dialog = progressDialog ?: ProgressDialog(this).apply {
            setProgressStyle(if (isHorizontal) ProgressDialog.STYLE_HORIZONTAL else ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            progressDialog = this
        }
        dialog.setMessage(message)
        if (!dialog.isShowing) dialog.show()
    }

    override fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Toast from any thread (the web page's bridge calls come on its own thread).
     */
    override fun toast2(message: CharSequence) {
        runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }

    fun toast1(message: String) = toast2(message)

    fun showToast(message: String) = toast2(message)

    override fun <T> showErrorTram(source: Observable<T>): Observable.Transformer<T, T> = ShowErrorTransformer(this)

    override fun <T> threadTram(source: Observable<T>): Observable.Transformer<T, T> = NetTransformer()

    override fun <T> processTram(source: Observable<T>, name: String): Observable.Transformer<T, T> =
            ProgressTransformer(name, this)
}
