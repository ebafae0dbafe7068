// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): measures a frame rate and
// logs it every n frames.
package cn.lansatec.util;

import android.util.Log;

public class FpsUtil {
    private final String name;
    private final int interval;
    private int count;
    private long startTime;

    public FpsUtil(String name, int interval) {
        this.name = name;
        this.interval = interval;
    }

    /**
     * Counts one frame.
     */
    public void update() {
        long now = System.currentTimeMillis();
        if (count == 0) {
            startTime = now;
        }
        count++;
        if (count > interval) {
            // That many frame intervals have passed since the first counted frame.
            float fps = interval * 1000f / Math.max(1, now - startTime);
            Log.i("FpsUtil", String.format("%s: %.1f fps", name, fps));
            count = 0;
        }
    }
}
