// Stand-in for the private library com.wzg.kotlinlib.util: writes a bitmap as a JPEG file, scaled down
// to fit width x height (aspect kept), at the given JPEG quality (100 when none is given). When writing
// fails, no file is left at the path.
package com.wzg.kotlinlib.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    public static void compressBySize(Bitmap bitmap, String path, int width, int height) {
        compressBySize(100, bitmap, path, width, height);
    }

    public static void compressBySize(int quality, Bitmap bitmap, String path, int width, int height) {
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (OutputStream out = new FileOutputStream(path)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            new File(path).delete();
        }
    }
}
