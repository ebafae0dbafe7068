package cn.lansatec.libproject;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main looper, whatever thread creates it. The callback may be null when
 * the handler only posts Runnables.
 */
public class MainHandler extends Handler {

    public MainHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
