package org.caldador.register.ui.activity.silent.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.caldador.register.R
import org.caldador.register.ui.activity.silent.SilentActivity

/**
 * The top of SilentActivity: how to hold the face, and the outcome of the last check (the result
 * code SilentActivity puts into the arguments: cancelled, or 300 when the face was not accepted).
 */
class StartPageFragment : Fragment() {

    init {
        // SilentActivity merges its extras only into arguments the fragment already has.
        arguments = Bundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_silent_start, container, false)

    override fun onResume() {
        super.onResume()
        val args = arguments!!
        view!!.findViewById<TextView>(R.id.tv_result).text = when {
            !args.containsKey(SilentActivity.extraResultCode) -> ""
            args.getInt(SilentActivity.extraResultCode) == Activity.RESULT_OK -> "检测成功"
            args.getInt(SilentActivity.extraResultCode) == Activity.RESULT_CANCELED -> "检测未完成，请重新检测"
            else -> "人脸验证未通过，请重新检测"
        }
    }
}
