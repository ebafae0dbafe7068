/*
 * Stand-in for the device's native library liblansatec_sdk: the image work its Robolectric
 * shadows share. Turns the frames the SDK is given into pixels, finds the non-blank region of a
 * frame, crops BGR images and reads the QR code a card image carries (ZXing).
 */
package nativestub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

final class Pixels {
    /** A pixel belongs to the region when its luminance is this far from the background's. */
    private static final int DIFF = 40;

    private Pixels() {
    }

    /**
     * ARGB pixels of an image in an SDK format: 0 grey, 1 BGR, 3/4/5 NV21, 6 encoded JPEG.
     * null for another format or a size that does not match.
     */
    static int[] argb(byte[] data, int w, int h, int format) {
        if (data == null || w <= 0 || h <= 0) {
            return null;
        }
        int n = w * h;
        int[] p = new int[n];
        if (format == 6) {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp == null || bmp.getWidth() != w || bmp.getHeight() != h) {
                return null;
            }
            bmp.getPixels(p, 0, w, 0, 0, w, h);
            return p;
        }
        boolean yuv = format >= 3 && format <= 5;
        if (!(format == 0 || format == 1 || yuv) || data.length < (format == 1 ? n * 3 : yuv ? n * 3 / 2 : n)) {
            return null;
        }
        for (int i = 0; i < n; i++) {
            int r, g, b;
            if (format == 1) {
                b = data[3 * i] & 255;
                g = data[3 * i + 1] & 255;
                r = data[3 * i + 2] & 255;
            } else if (format == 0) {
                r = g = b = data[i] & 255;
            } else {
                int y = data[i] & 255;
                int vu = n + (i / w / 2) * w + (i % w) / 2 * 2;
                int v = (data[vu] & 255) - 128;
                int u = (data[vu + 1] & 255) - 128;
                r = clamp(y + 1.402f * v);
                g = clamp(y - 0.344f * u - 0.714f * v);
                b = clamp(y + 1.772f * u);
            }
            p[i] = 0xff000000 | r << 16 | g << 8 | b;
        }
        return p;
    }

    static int luma(int c) {
        return (77 * (c >> 16 & 255) + 150 * (c >> 8 & 255) + 29 * (c & 255)) >> 8;
    }

    /** Mean colour (ARGB) of the region (x, y, cw, ch). */
    static int meanColor(int[] p, int w, int x, int y, int cw, int ch) {
        long r = 0, g = 0, b = 0;
        for (int j = y; j < y + ch; j++) {
            for (int i = x; i < x + cw; i++) {
                int c = p[j * w + i];
                r += c >> 16 & 255;
                g += c >> 8 & 255;
                b += c & 255;
            }
        }
        long n = Math.max(1, cw * ch);
        return 0xff000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /**
     * Bounding box {x, y, width, height} of the pixels that differ clearly from the background
     * (the mean luminance of the frame's border); null when the frame is blank.
     */
    static int[] box(int[] p, int w, int h) {
        long sum = 0;
        for (int i = 0; i < w; i++) {
            sum += luma(p[i]) + luma(p[(h - 1) * w + i]);
        }
        for (int j = 0; j < h; j++) {
            sum += luma(p[j * w]) + luma(p[j * w + w - 1]);
        }
        int bg = (int) (sum / (2 * w + 2 * h));
        int x0 = w, y0 = h, x1 = -1, y1 = -1, count = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                if (Math.abs(luma(p[j * w + i]) - bg) > DIFF) {
                    count++;
                    x0 = Math.min(x0, i);
                    x1 = Math.max(x1, i);
                    y0 = Math.min(y0, j);
                    y1 = Math.max(y1, j);
                }
            }
        }
        return count < 16 ? null : new int[]{x0, y0, x1 - x0 + 1, y1 - y0 + 1};
    }

    /** BGR bytes (3 per pixel, rows top to bottom) of the region (x, y, cw, ch). */
    static byte[] bgr(int[] p, int w, int x, int y, int cw, int ch) {
        byte[] out = new byte[cw * ch * 3];
        int k = 0;
        for (int j = y; j < y + ch; j++) {
            for (int i = x; i < x + cw; i++) {
                int c = p[j * w + i];
                out[k++] = (byte) c;
                out[k++] = (byte) (c >> 8);
                out[k++] = (byte) (c >> 16);
            }
        }
        return out;
    }

    /** A card's result map: the fields of its QR code and card_recog_ret 0, or card_recog_ret 1 alone. */
    static HashMap<String, Object> readCard(int[] p, int w, int h) {
        HashMap<String, Object> result = new HashMap<>();
        Map<String, String> fields = p == null ? null : readQr(p, w, h);
        if (fields != null) {
            result.putAll(fields);
        }
        result.put("card_recog_ret", fields == null ? 1 : 0);
        return result;
    }

    /** The "key=value" lines of the image's QR code, or null when it carries none. */
    static Map<String, String> readQr(int[] p, int w, int h) {
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, p))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return fields;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
