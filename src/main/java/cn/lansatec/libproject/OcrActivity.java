package cn.lansatec.libproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.lansatec.libproject.ocr.CwOcrPresenter;
import cn.lansatec.libproject.ocr.cw.CwOcrFragment;

/**
 * The card capture screen: hosts CwOcrFragment driven by a CwOcrPresenter on Builder's OCR config.
 */
public class OcrActivity extends AppCompatActivity {

    private CwOcrFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation (this screen may turn) the fragment manager has already brought the
        // fragment back; it only needs a new presenter.
        fragment = (CwOcrFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new CwOcrFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        new CwOcrPresenter(this, Builder.getCwOcrConfig(), fragment);
    }

    @Override
    public void onBackPressed() {
        // The fragment finishes the activity and reports the cancel.
        fragment.onBackPressed();
    }
}
