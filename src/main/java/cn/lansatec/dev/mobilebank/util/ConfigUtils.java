package cn.lansatec.dev.mobilebank.util;

import android.content.Context;
import android.os.Environment;

import cn.lansatec.dev.mobilebank.config.CwDemoConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persists one CwDemoConfig with Java serialization, in a file named config under the app's
 * external Pictures directory.
 */
public class ConfigUtils {


    /**
     * Returns false on any IOException, including when the object cannot be serialized. An
     * existing file is overwritten.
     */
    public static boolean writeConfig(Context context, CwDemoConfig cwDemoConfig) {
        File configFile = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                , "config");

        ObjectOutputStream oo = null;
        boolean success = true;
        try {
            oo = new ObjectOutputStream(new FileOutputStream(configFile));
            oo.writeObject(cwDemoConfig);
            oo.flush();
        } catch (IOException e) {
            success = false;
        } finally {
            if (oo != null) {
                try {
                    // Closing the object stream also closes the file stream beneath it.
                    oo.close();
                } catch (IOException ignore) {

                }
            }
        }
        return success;
    }

    /**
     * Returns null when the file is missing, unreadable or holds an incompatible class, so callers
     * get null rather than an exception.
     */
    public static CwDemoConfig readConfig(Context context) {
        File configFile = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                , "config");

        ObjectInputStream oo = null;
        CwDemoConfig cwDemoConfig = null;
        try {
            oo = new ObjectInputStream(new FileInputStream(configFile));
            cwDemoConfig = (CwDemoConfig) oo.readObject();
        } catch (IOException | ClassNotFoundException e) {
            cwDemoConfig =  null;
        } finally {
            if (oo != null) {
                try {
                    oo.close();
                } catch (IOException ignore) {

                }
            }
        }
        return cwDemoConfig;
    }
}
