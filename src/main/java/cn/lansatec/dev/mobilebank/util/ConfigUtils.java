/*
 * Stores a CwDemoConfig with Java object serialization in a single file named config in the app's
 * external pictures directory, and reads it back. Neither method throws on I/O trouble:
 * writeConfig returns false and readConfig returns null.
 */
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

public class ConfigUtils {


    public static boolean writeConfig(Context context, CwDemoConfig cwDemoConfig) {
        File configFile = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                , "config");

        FileOutputStream fo = null;
        ObjectOutputStream oo = null;
        boolean success = true;
        try {
            // FileOutputStream truncates any existing file, so each write replaces the whole
            // stored config.
            fo = new FileOutputStream(configFile);
            oo = new ObjectOutputStream(fo);
            // CwDemoConfig must be serializable. Any IOException, including
            // NotSerializableException, turns the result into false.
            oo.writeObject(cwDemoConfig);
            oo.flush();
        } catch (IOException e) {
            success = false;
        } finally {
            if (fo != null) {
                try {
                    // Closing the object stream also closes the file stream beneath it. When the
                    // object stream failed to open, the file stream is closed on its own.
                    (oo != null ? oo : fo).close();
                } catch (IOException ignore) {

                }
            }
        }
        return success;
    }

    public static CwDemoConfig readConfig(Context context) {
        File configFile = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                , "config");

        FileInputStream fi = null;
        ObjectInputStream oi = null;
        CwDemoConfig cwDemoConfig = null;
        try {
            // A missing file throws FileNotFoundException, which lands in the catch and gives
            // null. Callers therefore cannot tell "never saved" from "unreadable".
            fi = new FileInputStream(configFile);
            oi = new ObjectInputStream(fi);
            // Reads back the single object that writeConfig wrote. ClassNotFoundException is also
            // caught and also gives null.
            cwDemoConfig = (CwDemoConfig) oi.readObject();
        } catch (IOException | ClassNotFoundException e) {
            cwDemoConfig =  null;
        } finally {
            if (fi != null) {
                try {
                    // Without the object stream, the file stream is closed on its own.
                    (oi != null ? oi : fi).close();
                } catch (IOException ignore) {

                }
            }
        }
        return cwDemoConfig;
    }
}
