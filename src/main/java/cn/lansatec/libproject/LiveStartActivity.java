package cn.lansatec.libproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.lansatec.ui.CwLiveStartFragment;

/**
 * The ready page before liveness: hosts CwLiveStartFragment, which opens LiveActivity.
 */
public class LiveStartActivity extends AppCompatActivity {

    private CwLiveStartFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has already brought the fragment back.
        fragment = (CwLiveStartFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new CwLiveStartFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment finishes the activity and reports the cancel.
        fragment.onBackPressed();
    }
}
