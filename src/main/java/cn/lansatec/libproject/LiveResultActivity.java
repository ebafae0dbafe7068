package cn.lansatec.libproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.lansatec.ui.CwLiveResultFragment;

/**
 * The liveness result page: hosts CwLiveResultFragment for a result code.
 */
public class LiveResultActivity extends AppCompatActivity {

    private static final String KEY_RESULT_CODE = "result_code";
    private static final String KEY_HACK_MODE = "hack_mode";

    private CwLiveResultFragment fragment;

    /**
     * @param resultCode the liveness result code (618 pass, 7xx failures)
     * @param hackMode   true when the result was decided on the device (front hack mode)
     */
    public static void start2LiveFrontResultActivity(Activity activity, int resultCode, boolean hackMode) {
        Intent intent = new Intent(activity, LiveResultActivity.class);
        intent.putExtra(KEY_RESULT_CODE, resultCode);
        intent.putExtra(KEY_HACK_MODE, hackMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has already brought the fragment back.
        fragment = (CwLiveResultFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putInt(KEY_RESULT_CODE, getIntent().getIntExtra(KEY_RESULT_CODE, 0));
            args.putBoolean(KEY_HACK_MODE, getIntent().getBooleanExtra(KEY_HACK_MODE, false));
            fragment = new CwLiveResultFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
    }
}
