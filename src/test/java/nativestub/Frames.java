package nativestub;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera frames (NV21, as the preview delivers them) for tests of the native stand-in. Pixels are
 * set directly, so the frames do not depend on Robolectric's graphics mode. Width and height must
 * be even.
 */
public final class Frames {
    private static final int GREY = 0xff808080;

    private Frames() {
    }

    public static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] p = new int[w * h];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        return nv21(p, w, h);
    }

    public static byte[] blankFrame(int w, int h) {
        return nv21(fill(w, h, GREY), w, h);
    }

    /** A grey frame with a dark blob where the face is. */
    public static byte[] faceFrame(int w, int h, Rect face) {
        int[] p = fill(w, h, GREY);
        paint(p, w, face, 0xff303030);
        return nv21(p, w, h);
    }

    /**
     * A light card (4/5 of the frame's width, ID-1 proportions, centred) on a dark background,
     * carrying a QR code of the fields as "key=value" lines on its right half.
     */
    public static byte[] cardFrame(int w, int h, Map<String, String> fields) {
        int[] p = fill(w, h, 0xff202020);
        int cw = w * 4 / 5;
        int ch = cw * 54 / 86;
        Rect card = new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        paint(p, w, card, 0xfff0f0f0);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        int size = ch * 3 / 4;
        BitMatrix qr;
        try {
            qr = new QRCodeWriter().encode(text.toString(), BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int left = card.right - size - ch / 8;
        int top = card.top + (ch - size) / 2;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                p[(top + y) * w + left + x] = qr.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return nv21(p, w, h);
    }

    private static int[] fill(int w, int h, int color) {
        int[] p = new int[w * h];
        java.util.Arrays.fill(p, color);
        return p;
    }

    private static void paint(int[] p, int w, Rect r, int color) {
        for (int y = r.top; y < r.bottom; y++) {
            java.util.Arrays.fill(p, y * w + r.left, y * w + r.right, color);
        }
    }

    private static byte[] nv21(int[] p, int w, int h) {
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                out[y * w + x] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
                if (y % 2 == 0 && x % 2 == 0) {
                    int vu = w * h + y / 2 * w + x;
                    out[vu] = (byte) (((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    out[vu + 1] = (byte) (((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                }
            }
        }
        return out;
    }
}
