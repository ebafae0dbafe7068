/*
 * Gives each screen fragment one fixed start-up path. onCreateView inflates getContentViewId().
 * onViewCreated binds the views, sets the host title and only then runs initData, so subclasses
 * can rely on bound views inside initData. Toasts and progress dialogs are forwarded to the host
 * activity when it is a BaseOption; otherwise they do nothing. The Rx transformers hand this
 * fragment to the error and progress transformers, so their output goes through those same
 * forwards. Child fragments opened with replace get a Bundle from argumentsOf, which picks the put
 * method by each value's runtime type.
 */
package org.caldador.register.ui.base

import android.app.Fragment
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import cn.daltefen.techsupport.ui.activity.BaseActionActivity
import java.io.Serializable
import org.caldador.register.base.BaseOption
import org.caldador.register.base.NetTransformer
import org.caldador.register.base.ProgressTransformer
import org.caldador.register.base.ShowErrorTransformer
import org.caldador.register.base.Tram
import org.greenrobot.eventbus.EventBus
import rx.Observable

/**
 * Base of the app's (framework) fragments: shows the layout of getContentViewId(), puts getTitle()
 * in the host's title bar when getNeedTitle(), then calls initData. Progress dialog and toasts are the
 * host activity's (a BaseActivity).
 */
abstract class BaseFragment : Fragment(), BaseOption, Tram {

    /**
     * DATA_KEY, dataKey() and argumentKey() all resolve to "data", so a Bundle written under any
     * of them is read by the others.
     */
    companion object {
        const val DATA_KEY = "data"
        const val KEY_PATH = "path"

        fun dataKey() = DATA_KEY

        fun argumentKey() = DATA_KEY

        fun userIdKey() = "userId"
    }

    /**
     * The process-wide default bus; nothing here registers this fragment on it, so a subclass that
     * wants events must register and unregister itself.
     */
    val mEventBus: EventBus = EventBus.getDefault()

    abstract fun getContentViewId(): Int

    open fun getNeedTitle() = true

    /**
     * Both this and getNeedTitle() must allow a title. With the default null, the host's current
     * title is left as it is.
     */
    open fun getTitle(): String? = null

    open fun initData() {}

    /**
     * True when the fragment has handled the back key itself.
     */
    open fun onBackPressed() = false

    /**
     * Passing false returns the layout root rather than the container; the fragment manager
     * attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(getContentViewId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding comes before initData so that bound fields are already set when a subclass's
        // initData reads them.
        ButterKnife.bind(this, view)
        // If the host is not a BaseActionActivity, the title is silently skipped.
        if (getNeedTitle()) getTitle()?.let { (activity as? BaseActionActivity)?.updateTitle(it) }
        initData()
    }

    /**
     * Shows fragment in containerId of this fragment's view, with args as its arguments.
     */
    fun replace(fragment: Fragment, containerId: Int, addToBackStack: Boolean, vararg args: Pair<String, Any?>) {
        // The child's arguments are replaced whole by the converted pairs, before the transaction
        // is built.
        fragment.arguments = argumentsOf(args)
        // The child manager looks up containerId inside this fragment's views, not the activity's.
        val transaction = childFragmentManager.beginTransaction().replace(containerId, fragment)
        // A back-stack entry with no name lets the back key undo this replace.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    fun finish() {
        activity?.finish()
    }

    /**
     * A message dialog; with onOk it asks (确定 runs onOk, 取消 closes).
     */
    fun showMessage(message: String, cancelable: Boolean = true, onOk: (() -> Unit)? = null) {
        // The dialog is built on the host activity, so the fragment must be attached when this is
        // called.
        val builder = AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定") { _, _ -> onOk?.invoke() }
        // Without onOk there is only the positive button, and it just closes the dialog.
        if (onOk != null) builder.setNegativeButton("取消", null)
        builder.show()
    }

    fun toast(message: String) = toast2(message)

    override fun toast2(message: CharSequence) {
        (activity as? BaseOption)?.toast2(message)
    }

    override fun showProgressDialog(message: String) {
        (activity as? BaseOption)?.showProgressDialog(message)
    }

    override fun showProgressDialog(message: String, isHorizontal: Boolean) {
        (activity as? BaseOption)?.showProgressDialog(message, isHorizontal)
    }

    override fun dismissProgressDialog() {
        (activity as? BaseOption)?.dismissProgressDialog()
    }

    /**
     * source is unused; the transformer depends only on this fragment, which shows the errors
     * through the host.
     */
    override fun <T> showErrorTram(source: Observable<T>): Observable.Transformer<T, T> = ShowErrorTransformer(this)

    override fun <T> threadTram(source: Observable<T>): Observable.Transformer<T, T> = NetTransformer()

    /**
     * name is the progress message; show and dismiss reach the host through this fragment's
     * forwards.
     */
    override fun <T> processTram(source: Observable<T>, name: String): Observable.Transformer<T, T> =
            ProgressTransformer(name, this)
}

/**
 * Fragment arguments from key-value pairs (Boolean, Int, String, Parcelable or Serializable values).
 */
internal fun argumentsOf(args: Array<out Pair<String, Any?>>) = Bundle().apply {
    // Checks run in order, so a value that is both Parcelable and Serializable is stored as
    // Parcelable. Example: ("id" to 5, "on" to true, "x" to null) gives putInt, putBoolean, then
    // putSerializable with null, because null matches no type check. A Long also goes to
    // putSerializable.
    args.forEach { (key, value) ->
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is String -> putString(key, value)
            is Parcelable -> putParcelable(key, value)
            else -> putSerializable(key, value as Serializable?)
        }
    }
}
