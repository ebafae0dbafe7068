/*
 * Shows the outcome of a liveness check from the `result_code` and `hack_mode` arguments.
 * onCreateView picks one of two layouts, initView binds the views that layout has, and updateUi
 * sets the texts, images, sound and button visibility for the code. On the front layout it also
 * starts a self-repeating handler message that animates the progress arc. The shared click
 * listener either restarts the flow through LiveStartActivity or just closes the host activity,
 * and onDestroyView releases the player and drops pending messages.
 */
package cn.lansatec.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.MainHandler;
import cn.lansatec.libproject.base.CwBaseFragment;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.view.RoundProgressBar;

public class CwLiveResultFragment extends CwBaseFragment {

    private MediaPlayer mediaPlayer;
    private TextView titileTextView;
    private RoundProgressBar progressBar;
    private ImageView resultImageView;
    private TextView resultTextView;
    private Button restartButton;
    private Button passButton;
    private Button backButton;

    // Counts the progress arc down by 2 every 5 ms until it leaves the range
    private final MainHandler mainHandler = new MainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // progressBar is only bound on the front layout, and this loop is only started from
            // the front branch of updateUi. The first message carries arg1 0, so progress is set
            // to 0 and the next arg1 is getProgress() - 2. If getProgress returns the value just
            // set, arg1 runs 0, -2, … -100 under the max of 100, and -102 ends the chain.
            if (msg.what == 0 && Math.abs(msg.arg1) <= progressBar.getMax()) {
                progressBar.setProgress(msg.arg1);
                Message message = mainHandler.obtainMessage(0, progressBar.getProgress() - 2, 0);
                mainHandler.sendMessageDelayed(message, 5);
            }
            // Returning false also passes the message on to the handler's own handleMessage.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resultCode = getArguments().getInt("result_code");
        // Only codes 618 and 706 take the server layout, and only when hack_mode is false. For
        // example, code 706 without hack_mode loads the server layout, while code 703 always loads
        // the front layout.
        boolean getPass = resultCode == 618 || resultCode == 706;

        boolean loadCwFrontLive = getArguments().getBoolean("hack_mode")
                || !getPass;
        View view = loadCwFrontLive ?
                inflater.inflate(R.layout.fragment_cw_live_front_result, container, false)
                : inflater.inflate(R.layout.fragment_cw_live_server_result, container, false);
        // initView must run first because updateUi writes to the fields that it binds.
        initView(loadCwFrontLive, view);
        updateUi(loadCwFrontLive, resultCode);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Clears the pending progress messages so the loop stops touching the progress bar once
        // the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the front layout binds the title, progress bar and back button. On the server layout
     * those fields stay null, so the server branch of updateUi must not use them.
     */
    private void initView(boolean loadCwFrontLive, View view) {
        if (loadCwFrontLive) {
            titileTextView = view.findViewById(R.id.cw_live_result_title);
            progressBar = view.findViewById(R.id.cw_live_result_progress);
            resultImageView = view.findViewById(R.id.cw_live_result_image);
            resultTextView = view.findViewById(R.id.cw_live_result_text);
            restartButton = view.findViewById(R.id.cw_live_result_restar);
            passButton = view.findViewById(R.id.cw_live_result_pass);
            backButton = view.findViewById(R.id.cw_live_result_back);
            backButton.setOnClickListener(noDoubleClickListener);
            passButton.setOnClickListener(noDoubleClickListener);
            restartButton.setOnClickListener(noDoubleClickListener);
            // The arc starts in the failure colour, and only code 618 switches it to the success
            // colour.
            progressBar.setArcColor(getResources().getColor(R.color.face_result_fail));
        } else {
            resultImageView = view.findViewById(R.id.cw_live_result_image);
            resultTextView = view.findViewById(R.id.cw_live_result_text);
            restartButton = view.findViewById(R.id.cw_live_result_restar);
            passButton = view.findViewById(R.id.cw_live_result_pass);
            restartButton.setOnClickListener(noDoubleClickListener);
            passButton.setOnClickListener(noDoubleClickListener);
        }
        view.findViewById(R.id.cw_action_bar_left_image).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
    }

    private void updateUi(boolean loadCwFrontLive, int resultCode) {
        if (loadCwFrontLive) {
            switch (resultCode) {
                case 618:
                    restartButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    passButton.setVisibility(View.VISIBLE);
                    titileTextView.setText(R.string.cw_live_result_success);
                    resultTextView.setText(R.string.cw_live_result_success_thanks);
                    resultImageView.setImageResource(R.drawable.cw_live_front_result_success);
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_success);
                    progressBar.setArcColor(getResources().getColor(R.color.face_result_ok));
                    break;
                case 703:
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_failed_timeout);
                    resultTextView.setText(R.string.cw_live_result_timeout);
                    break;
                case 706:
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_verfy_fail);
                    break;
                case 720:
                    resultTextView.setText(R.string.cw_live_result_init_err);
                    break;
                case 708:
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_net_fail);
                    resultTextView.setText(R.string.cw_live_result_network_err);
                    break;
                default:
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_failed);
                    resultTextView.setText(R.string.cw_live_result_action_not_standard);
                    break;
            }
            progressBar.setMax(100);
            mainHandler.sendEmptyMessage(0);
        } else {
            // The server layout is only reached with 618 or 706, so this else branch in effect
            // handles 618 as a success.
            if (resultCode == 706) {
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_verfy_fail);
            } else {
                mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_success);
                resultImageView.setImageResource(R.drawable.cw_live_server_result_success);
                resultTextView.setText(R.string.cw_live_result_server_success);
                resultTextView.setTextColor(getResources().getColor(R.color.face_result_ok));
                restartButton.setVisibility(View.GONE);
                passButton.setVisibility(View.VISIBLE);
            }
        }
        // MediaPlayer.create returns null when it fails. Sound plays only when a player exists and
        // the config turns sound on.
        if (mediaPlayer != null && Builder.getCwLiveConfig().isPlaySound()) {
            mediaPlayer.start();
        }
    }

    /**
     * The restart button first opens LiveStartActivity. Every button that uses this listener then
     * finishes the host activity. Nothing happens if the fragment is no longer attached.
     */
    private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (view.getId() == R.id.cw_live_result_restar) {
                    Builder.startActivity(activity, LiveStartActivity.class);
                }
                activity.finish();
            }
        }
    };
}
