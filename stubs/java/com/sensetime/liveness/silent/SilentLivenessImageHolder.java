// Stand-in for the SenseTime silent liveness library (com.sensetime.liveness.silent): holds the JPEG
// of the face that SilentLivenessActivity accepted last.
package com.sensetime.liveness.silent;

public class SilentLivenessImageHolder {

    private static byte[] imageData;

    public static byte[] getImageData() {
        return imageData;
    }

    static void setImageData(byte[] data) {
        imageData = data;
    }
}
