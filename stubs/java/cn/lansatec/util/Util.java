// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): general helpers.
package cn.lansatec.util;

import android.content.Context;

public class Util {

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * The app's private files directory, under which the demo saves its images.
     */
    public static String getPackageFileBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
