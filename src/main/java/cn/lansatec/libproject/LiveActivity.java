package cn.lansatec.libproject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.lansatec.libproject.live.CwBaseLiveFragment;
import cn.lansatec.libproject.live.CwLivePresenter;
import cn.lansatec.ui.CwLiveFragment;

/**
 * The liveness screen: hosts the live fragment (the config's UI class, CwLiveFragment by default)
 * driven by a CwLivePresenter on Builder's live config.
 */
public class LiveActivity extends AppCompatActivity {

    private CwBaseLiveFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has already brought the fragment back; it only
        // needs a new presenter.
        fragment = (CwBaseLiveFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            Class fragmentClass = Builder.getCwLiveConfig().getFragmentClass();
            fragment = fragmentClass != null
                    ? (CwBaseLiveFragment) Fragment.instantiate(this, fragmentClass.getName())
                    : new CwLiveFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        new CwLivePresenter(this, Builder.getCwLiveConfig(), fragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fragment.onActivityRestart();
    }

    @Override
    public void onBackPressed() {
        // The fragment finishes the activity and reports the cancel.
        fragment.onBackPressed();
    }
}
