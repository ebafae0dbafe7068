/*
 * Entry screen of the liveness flow. The start button opens LiveActivity and closes the current
 * activity. The action-bar back image goes through onBackPressed, which also reports a cancel to
 * the configured front-detect callback.
 */
package cn.lansatec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveActivity;
import cn.lansatec.libproject.base.CwBaseFragment;
import cn.lansatec.libproject.callback.NoDoubleClickListener;

public class CwLiveStartFragment extends CwBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cw_live_start, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.cw_start_live_button).setOnClickListener(noDoubleClickListener);
        view.findViewById(R.id.cw_action_bar_left_image).setOnClickListener(noDoubleClickListener);
    }

    /**
     * Runs the base back handling and then calls onLivenessCancel(0), but only if a callback is
     * set. The start-button path never reaches this, so the cancel is reported only when the user
     * leaves.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Builder.getCwLiveConfig().getFrontDetectCallback() != null) {
            Builder.getCwLiveConfig().getFrontDetectCallback().onLivenessCancel(0);
        }
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (view.getId() == R.id.cw_start_live_button) {
                    // The host activity is finished right after LiveActivity starts, so back from
                    // the liveness screen does not return here.
                    startActivity(new Intent(activity, LiveActivity.class));
                    activity.finish();
                } else {
                    // Going through onBackPressed, not finishing directly, makes the back image
                    // also report the cancel.
                    onBackPressed();
                }
            }
        }
    };
}
