// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): runtime permission check.
package cn.lansatec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * True when every given permission is granted.
     */
    public static boolean checkPremissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
