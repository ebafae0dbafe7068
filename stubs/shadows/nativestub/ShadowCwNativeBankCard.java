/*
 * Stand-in for the device's native library liblansatec_sdk (bank card OCR part, class
 * lansatec.ocr.api.CwNativeBankCard), as a Robolectric shadow. recogBankCard reads the text fields
 * from a QR code that the card image (BGR, as detectCard crops it) carries, decoded with ZXing.
 * QR text: one "key=value" line per field (UTF-8), keys as in the result map:
 *   bank_name, card_name, card_type, card_num, valid_date_1, valid_date_2.
 * card_recog_ret is 0 when a QR code is read, 1 otherwise.
 */
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

@Implements(className = "lansatec.ocr.api.CwNativeBankCard", isInAndroidSdk = false)
public class ShadowCwNativeBankCard {

    @Implementation
    protected static String getVersion() {
        return "nativestub bank card OCR 1.0 (stand-in for liblansatec_sdk)";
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
    protected static HashMap<String, Object> recogBankCard(long handle, byte[] img, int w, int h, int angle, boolean mirrorFlag) {
        return Pixels.readCard(Pixels.argb(img, w, h, 1), w, h);
    }
}
