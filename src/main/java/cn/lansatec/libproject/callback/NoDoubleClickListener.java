package cn.lansatec.libproject.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within 500 ms of the last click it passed on. One
 * listener shared by several views keeps one clock for all of them.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    // Starts one delay back, so the very first click always passes.
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
