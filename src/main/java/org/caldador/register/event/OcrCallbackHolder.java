package org.caldador.register.event;

import android.app.Activity;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Where OcrActivity hands its result when 确定 is tapped: the ID-card fields and images to
 * idCardCallback, the photos of another certificate (the back is null for a passport) to
 * certCallback. Set each before OcrActivity starts.
 */
public class OcrCallbackHolder {

    public static OcrResultCallback idCardCallback;

    public static CertResultCallback certCallback;

    public interface OcrResultCallback {
        void onOcrResult(Activity activity, JSONObject front, JSONObject back, Bitmap frontBitmap, Bitmap backBitmap);
    }

    public interface CertResultCallback {
        void onPassResult(Activity activity, Bitmap front, Bitmap back);
    }
}
