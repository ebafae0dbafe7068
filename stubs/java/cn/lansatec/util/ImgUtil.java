// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): image conversions between
// BGR/NV21 buffers, Bitmaps and JPEG, plus rotation and cropping.
package cn.lansatec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

    /**
     * Packed BGR bytes (3 per pixel, rows top to bottom) to an ARGB_8888 bitmap.
     */
    public static Bitmap bgrToBitmap(byte[] bgr, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int b = bgr[i * 3] & 0xff;
            int g = bgr[i * 3 + 1] & 0xff;
            int r = bgr[i * 3 + 2] & 0xff;
            pixels[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Same as {@link #bgrToBitmap}.
     */
    public static Bitmap byteArrayBGRToBitmap(byte[] bgr, int width, int height) {
        return bgrToBitmap(bgr, width, height);
    }

    /**
     * Encodes the bitmap (e.g. JPEG at the given quality).
     */
    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * Decodes encoded image bytes (e.g. the JPEG of a taken picture).
     */
    public static Bitmap bytesToBimap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Writes the bitmap as a JPEG file at path.
     *
     * @return whether the file was written
     */
    public static boolean saveJPGE_After(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LoggerUtil.e("saveJPGE_After " + path + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Turns an NV21 frame of width x height a quarter turn clockwise; the result is height x width.
     */
    public static byte[] rotateNV21Degree90(byte[] data, int width, int height) {
        byte[] out = new byte[width * height * 3 / 2];
        // Y plane: the new row r is the old column r, read from the bottom row up.
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = data[y * width + x];
            }
        }
        // Interleaved VU plane at half resolution, rotated the same way pair by pair.
        int frameSize = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = data[frameSize + y * width + x];
                out[i++] = data[frameSize + y * width + x + 1];
            }
        }
        return out;
    }

    /**
     * An NV21 frame (android.graphics.ImageFormat.NV21, the format the SDK passes) to an ARGB_8888
     * bitmap, converted pixel by pixel (BT.601); the conversion is lossless, so quality is not used.
     */
    public static Bitmap yuv2Img(byte[] data, int imageFormat, int width, int height, int quality) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = data[y * width + x] & 0xff;
                int vu = width * height + y / 2 * width + x / 2 * 2;
                int v = (data[vu] & 0xff) - 128;
                int u = (data[vu + 1] & 0xff) - 128;
                pixels[y * width + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Crops around a face box: the crop keeps the box centre and is horRatio times the box width and
     * verRatio times its height, cut back to the bitmap's bounds.
     *
     * @param clipRect receives the cropped area when not null
     * @return the crop, or null when nothing of it lies inside the bitmap
     */
    public static Bitmap cwClipBitmap(Bitmap bitmap, int x, int y, int width, int height,
                                      float horRatio, float verRatio, Rect clipRect) {
        float centerX = x + width / 2f;
        float centerY = y + height / 2f;
        float clipWidth = width * horRatio;
        float clipHeight = height * verRatio;
        Rect rect = new Rect((int) (centerX - clipWidth / 2), (int) (centerY - clipHeight / 2),
                (int) (centerX + clipWidth / 2), (int) (centerY + clipHeight / 2));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            return null;
        }
        if (clipRect != null) {
            clipRect.set(rect);
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }
}
