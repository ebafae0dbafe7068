/*
 * Stand-in for the device's native library liblansatec_sdk (card capture part, class
 * lansatec.ocr.api.CwNativeCardFront), as a Robolectric shadow. detectCard finds the card as the
 * non-blank region of the NV21 frame, scores it by how much of the frame it fills, and returns the
 * card crop and, for an ID card front, its left third (the portrait area) as BGR images.
 */
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "lansatec.ocr.api.CwNativeCardFront", isInAndroidSdk = false)
public class ShadowCwNativeCardFront {
    private static int cardType;

    @Implementation
    protected static String getVersion() {
        return "nativestub card capture 1.0 (stand-in for liblansatec_sdk)";
    }

    @Implementation
    protected static int getLastErrorCode() {
        return 0;
    }

    @Implementation
    protected static long createCardHandle(String workPath, String licPath) {
        return 1;
    }

    @Implementation
    protected static int destroyCardHandle(long handle) {
        return 0;
    }

    /** 0 ID card front, 1 ID card back, 2 bank card. */
    @Implementation
    protected static int setCardType(long handle, int type) {
        cardType = type;
        return 0;
    }

    @Implementation
    protected static Object detectCard(long handle, byte[] yuvImg, int w, int h, int bytesPerLine, int angle, int mirror, int colorType, int side) {
        int[] p = Pixels.argb(yuvImg, w, h, 4);
        int[] box = p == null ? null : Pixels.box(p, w, h);
        if (box == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("result", 0);
        result.put("quality_score", Math.min(1f, 1.5f * box[2] * box[3] / (w * h)));
        result.put("card_data", Pixels.bgr(p, w, box[0], box[1], box[2], box[3]));
        result.put("card_width", box[2]);
        result.put("card_height", box[3]);
        if (cardType == 0) {
            result.put("face_data", Pixels.bgr(p, w, box[0], box[1], box[2] / 3, box[3]));
            result.put("face_width", box[2] / 3);
            result.put("face_height", box[3]);
        }
        return result;
    }

    @Resetter
    public static void reset() {
        cardType = 0;
    }
}
