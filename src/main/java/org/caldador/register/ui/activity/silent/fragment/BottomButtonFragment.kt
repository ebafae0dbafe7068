package org.caldador.register.ui.activity.silent.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.sensetime.liveness.silent.SilentLivenessActivity

import org.caldador.register.R
import org.caldador.register.ui.activity.silent.SilentActivity

/**
 * The button under SilentActivity's page: starts the liveness capture ("extra_state" 0, again after
 * a result), or shows that the check succeeded (1).
 */
class BottomButtonFragment : Fragment() {

    init {
        // SilentActivity merges its extras only into arguments the fragment already has.
        arguments = Bundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_silent_bottom, container, false)

    override fun onResume() {
        super.onResume()
        val args = arguments!!
        val button = view!!.findViewById<Button>(R.id.btn_start)
        val start = args.getInt("extra_state") == SilentActivity.STATE_START
        button.isEnabled = start
        button.text = if (!start) "检测成功" else if (args.containsKey(SilentActivity.extraResultCode)) "重新检测" else "开始检测"
        // The result comes back to SilentActivity.onActivityResult.
        button.setOnClickListener { activity!!.startActivityForResult(Intent(activity, SilentLivenessActivity::class.java), 1) }
    }
}
