package cn.lansatec.libproject.enc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 without line breaks for images and texts, "," between an image and its info and
 * "_" between faces (neither occurs in Base64 text).
 */
public class Base64Enc implements IEnc {

    @Override
    public String encodeImage(byte[] image) {
        return Base64.encodeToString(image, Base64.NO_WRAP);
    }

    @Override
    public String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    public String getFaceInfoSplicingMark() {
        return ",";
    }

    @Override
    public String getFaceSplicingMark() {
        return "_";
    }
}
