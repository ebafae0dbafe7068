/*
 * Runs the liveness-check screen by filling two containers, layout_top and layout_bottom, with
 * reusable fragments. showPage does this, and the state it receives decides what happens. initData
 * and onNewIntent always ask for the start state. onActivityResult turns the returned result code
 * into the start or success state. Intent extras, including the result code and "extra_state",
 * reach the fragments through copyExtras.
 */
package org.caldador.register.ui.activity.silent

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import cn.daltefen.techsupport.ui.activity.BaseActionActivity
import com.sensetime.liveness.silent.SilentLivenessImageHolder
import org.caldador.register.R
import org.caldador.register.ui.activity.silent.fragment.BottomButtonFragment
import org.caldador.register.ui.activity.silent.fragment.StartPageFragment

/**
 * 活体检测
 */
class SilentActivity : BaseActionActivity() {

    companion object {

        /**
         * Extra key under which onActivityResult stores the returned resultCode, so the fragments
         * can read it from their merged arguments.
         */
        val extraResultCode: String = "extra_result_code"

        /**
         * State codes given to showPage; the bottom fragment also gets them as "extra_state".
         */
        val STATE_START = 0
        private val STATE_SUCCESS = 1
    }

    override fun getPageTitle(): String = "活体检测"

    override fun getContentLayoutId(): Int {
        return R.layout.activity_silent
    }

    override fun initData() {
        showPage(STATE_START, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the stored one, so later getIntent calls see the latest extras.
        setIntent(intent)
        showPage(STATE_START, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A missing result Intent is replaced by an empty one so the result code can still be
        // attached.
        var data = data
        if (data == null) {
            data = Intent()
        }
        data.putExtra(SilentActivity.extraResultCode, resultCode)
        when (resultCode) {
            // Only RESULT_OK shows the success state; any other code (for example RESULT_CANCELED,
            // 0) goes back to the start page.
            Activity.RESULT_OK -> showPage(STATE_SUCCESS, data)
            else -> showPage(STATE_START, data)
        }
    }

    private var startPageFragment: StartPageFragment? = null
    private var bottomButtonFragment: BottomButtonFragment? = null

    /**
     * Both fragments are created once, then reused. Each call replaces both containers in one
     * transaction. commitAllowingStateLoss does not throw if the activity state has already been
     * saved.
     */
    private fun showPage(state: Int, intent: Intent?) {
        val transaction = supportFragmentManager.beginTransaction()
        if (state == STATE_START) {
            if (startPageFragment == null) {
                startPageFragment = StartPageFragment()
            }
            copyExtras(startPageFragment, intent)
            transaction.replace(R.id.layout_top, startPageFragment!!)
        } else if (state == STATE_SUCCESS) {
            if (startPageFragment == null) {
                startPageFragment = StartPageFragment()
            }
            copyExtras(startPageFragment, intent)
            transaction.replace(R.id.layout_top, startPageFragment!!)
            toast2(getString(R.string.txt_detect_success))
            // Only the success state reports back. It shows a toast, then passes the image data
            // from SilentLivenessImageHolder, as a bitmap, to the registered listener; if none is set,
            // nothing is reported.
            SilentResultHolder.listener?.onImageCaptured(this, SilentLivenessImageHolder.getImageData().let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) })
        }

        if (bottomButtonFragment == null) {
            bottomButtonFragment = BottomButtonFragment()
        }
        // When intent is non-null, "extra_state" is written into that same Intent object, for
        // example the activity's own intent when called from initData.
        val tempIntent = intent ?: Intent()
        tempIntent.putExtra("extra_state", state)
        copyExtras(bottomButtonFragment, tempIntent)
        transaction.replace(R.id.layout_bottom, bottomButtonFragment!!)

        transaction.commitAllowingStateLoss()
    }

    /**
     * Extras are only merged into an arguments Bundle that already exists. A null intent, null
     * extras, null fragment or null arguments makes this a no-op.
     */
    private fun copyExtras(
        fragment: Fragment?,
        intent: Intent?
    ) {

        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                if (fragment != null) {
                    val args = fragment.arguments
                    if (args != null) {
                        args.putAll(extras)
                    }
                }
            }
        }
    }
}
