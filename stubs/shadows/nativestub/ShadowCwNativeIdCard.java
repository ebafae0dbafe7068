/*
 * Stand-in for the device's native library liblansatec_sdk (ID card OCR part, class
 * lansatec.ocr.api.CwNativeIdCard), as a Robolectric shadow. recogIdCard reads the text fields
 * from a QR code that the card image (BGR, as detectCard crops it) carries, decoded with ZXing.
 * QR text: one "key=value" line per field (UTF-8), keys as in the result map:
 *   id, name, gender, race, address, birth, province, city, authority, validdate1, validdate2,
 *   side (0 = front, 1 = back).
 * card_recog_ret is 0 when a QR code is read, 1 otherwise. A front card's face image is the left
 * third of the card image.
 */
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

@Implements(className = "lansatec.ocr.api.CwNativeIdCard", isInAndroidSdk = false)
public class ShadowCwNativeIdCard {

    @Implementation
    protected static String getVersion() {
        return "nativestub ID card OCR 1.0 (stand-in for liblansatec_sdk)";
    }

    @Implementation
    protected static int getLastErrorCode() {
        return 0;
    }

    @Implementation
    protected static long init(String modelFilePath, String licencePath) {
        return 1;
    }

    @Implementation
    protected static int unInit(long handle) {
        return 0;
    }

    @Implementation
    protected static HashMap<String, Object> recogIdCard(long handle, byte[] img, int w, int h, int angle, int mirrorFlag, boolean faceCrop) {
        int[] p = Pixels.argb(img, w, h, 1);
        HashMap<String, Object> result = Pixels.readCard(p, w, h);
        if (faceCrop && "0".equals(result.get("side"))) {
            result.put("face_image_width", w / 3);
            result.put("face_image_height", h);
            result.put("face_image_data", Pixels.bgr(p, w, 0, 0, w / 3, h));
        }
        return result;
    }
}
