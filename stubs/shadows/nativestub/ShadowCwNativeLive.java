/*
 * Stand-in for the device's native library liblansatec_sdk (face liveness part, class
 * lansatec.live.api.CwNativeLive), as a Robolectric shadow. It works from the frame it gets:
 * - a face is the box of pixels that differ clearly from the frame's background (one face at most);
 * - to_next_stage is 1 once the box has stayed put for STEADY_FRAMES frames in a row since the
 *   last 1 (each 1 starts the next action); otherwise a tip code: 6 too dark, 7 too bright (mean
 *   luminance of the frame), 2 too far (box under a fifth of the frame's short side), 3 too close
 *   (over nine tenths), 0 keep going;
 * - the last frame with a face is the best image (cwGetLivingImageSample index 0, whole frame as
 *   BGR); cwVerifyBestImg passes (code 0) when there is one.
 * Head pose comes from where the box sits in the frame; the other quality and liveness values are
 * fixed "good" values. enableLogger and setLogAndSaveImage keep Robolectric's default (no-op).
 */
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "lansatec.live.api.CwNativeLive", isInAndroidSdk = false)
public class ShadowCwNativeLive {
    static final int STEADY_FRAMES = 3;
    /** Error code for an unknown handle. */
    private static final int NO_HANDLE = 20009;
    /** Error code for an image whose format or size it cannot read. */
    private static final int BAD_IMAGE = 20001;
    private static final String[] QUALITY = {"confidence", "clarity", "brightness", "yaw", "pitch", "roll",
            "mouthOpening", "leftEyeOpening", "rightEyeOpening", "blackframeglassProb", "sunglassProb", "skinScore",
            "proceduremask", "occlusion", "occlusion_face", "occlusion_nose", "occlusion_lefteye",
            "occlusion_righteye", "occlusion_mouth"};

    private static final Map<Long, Detector> detectors = new HashMap<>();
    private static long nextHandle = 1;
    private static int lastError;

    private static class Detector {
        final Map<String, Float> params = new HashMap<>();
        int[] lastBox;
        int steady;
        int stage;
        int faceId;
        Map<String, Object> best;
    }

    @Implementation
    protected long cwCreateDetector(int detectMode, String licensePath, String modelPath, String livingPath,
                                    String pSearchPath, String nSearchPath, String extractPath) {
        detectors.put(nextHandle, new Detector());
        lastError = 0;
        return nextHandle++;
    }

    @Implementation
    protected int getLastErrorCode() {
        return lastError;
    }

    @Implementation
    protected void cwReleaseDetector(long handle) {
        detectors.remove(handle);
    }

    @Implementation
    protected String cwGetVersionInfo(long handle) {
        return "nativestub liveness 1.0 (stand-in for liblansatec_sdk)";
    }

    @Implementation
    protected void resetLivenessTarget(long handle) {
        if (detectors.containsKey(handle)) {
            detectors.put(handle, new Detector());
        }
    }

    @Implementation
    protected float cwGetParam(long handle, String key) {
        Detector d = detectors.get(handle);
        lastError = d == null ? NO_HANDLE : 0;
        return d == null ? 0 : d.params.getOrDefault(key, 0f);
    }

    @Implementation
    protected int cwSetParam(long handle, String key, float value) {
        Detector d = detectors.get(handle);
        if (d == null) {
            return NO_HANDLE;
        }
        d.params.put(key, value);
        return 0;
    }

    @Implementation
    protected Object cwVerifyBestImg(long handle) {
        Detector d = detectors.get(handle);
        boolean has = d != null && d.best != null;
        Map<String, Object> m = new HashMap<>();
        m.put("code", has ? 0 : 1);
        m.put("score", has ? 0.99f : 0f);
        return m;
    }

    @Implementation
    protected Object cwFaceDetectTrack(long handle, byte[] data, int w, int h, int stride, int imageType,
                                       int orientation, int mirror, int startX, int startY, long timestamp,
                                       int cropWidth, int cropHeight, int nChannel, float scale, int num, int imageMode) {
        Detector d = detectors.get(handle);
        int[] p = d == null ? null : Pixels.argb(data, w, h, imageType);
        if (p == null) {
            lastError = d == null ? NO_HANDLE : BAD_IMAGE;
            return null;
        }
        lastError = 0;
        Map<String, Object> m = new HashMap<>();
        m.put("errcode", 0);
        int[] box = Pixels.box(p, w, h);
        if (box == null) {
            d.lastBox = null;
            d.steady = 0;
            m.put("nFace", 0);
            m.put("to_next_stage", 0);
            return m;
        }

        int mean = Pixels.luma(Pixels.meanColor(p, w, 0, 0, w, h));
        int side = Math.min(w, h);
        int tip = mean < 40 ? 6 : mean > 220 ? 7 : box[2] < side / 5 ? 2 : box[2] > side * 9 / 10 ? 3 : 0;
        if (d.lastBox == null) {
            d.faceId++;
        }
        d.steady = tip != 0 ? 0 : steady(d.lastBox, box) ? d.steady + 1 : 1;
        d.lastBox = box;
        int toNextStage = tip;
        if (d.steady >= STEADY_FRAMES) {
            toNextStage = 1;
            d.steady = 0;
            d.stage++;
        }

        StringBuilder points = new StringBuilder();
        for (int j = 1; j <= 3; j++) {
            for (int i = 1; i <= 3; i++) {
                points.append(points.length() == 0 ? "" : ";").append(box[0] + box[2] * i / 4).append(',').append(box[1] + box[3] * j / 4);
            }
        }
        float yaw = 30f * (box[0] + box[2] / 2f - w / 2f) / (w / 2f);
        float pitch = 30f * (box[1] + box[3] / 2f - h / 2f) / (h / 2f);
        int color = Pixels.meanColor(p, w, box[0], box[1], box[2], box[3]);
        float[] quality = {0.99f, 0.9f, Pixels.luma(color) / 255f, yaw, pitch, 0f, 0f, 1f, 1f, 0f, 0f, 0.9f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

        String f = "cw_face_0_";
        m.put("nFace", 1);
        m.put("to_next_stage", toNextStage);
        m.put(f + "detected", 100);
        m.put(f + "faceId", d.faceId);
        m.put(f + "faceRect.x", box[0]);
        m.put(f + "faceRect.y", box[1]);
        m.put(f + "faceRect.width", box[2]);
        m.put(f + "faceRect.height", box[3]);
        m.put(f + "keypt.keyptScore", 0.9f);
        m.put(f + "keypt.nkeypt", 9);
        m.put(f + "keypt.points", points.toString());
        m.put(f + "headPose.pitch", pitch);
        m.put(f + "headPose.roll", 0f);
        m.put(f + "headPose.yaw", yaw);
        m.put(f + "faceAligned.nChannels", 3);
        m.put(f + "faceAligned.width", box[2]);
        m.put(f + "faceAligned.height", box[3]);
        m.put(f + "faceAligned.data", Pixels.bgr(p, w, box[0], box[1], box[2], box[3]));
        for (int i = 0; i < QUALITY.length; i++) {
            m.put(f + "face.quality." + QUALITY[i], quality[i]);
        }
        m.put(f + "face.liveness.timeStamp", timestamp);
        for (String attack : new String[]{"video", "paper", "border", "mask", "card", "mask3d"}) {
            m.put(f + "face.liveness." + attack, 0f);
        }
        m.put(f + "face.liveness.liveness_confidence", 0.99f);

        Map<String, Object> best = new HashMap<>();
        best.put("nChannels", 3);
        best.put("width", w);
        best.put("height", h);
        best.put("data", Pixels.bgr(p, w, 0, 0, w, h));
        best.put("timestamp", timestamp);
        best.put("pitch", pitch);
        best.put("roll", 0f);
        best.put("yaw", yaw);
        best.put("faceId", d.faceId);
        best.put("rect_x", box[0]);
        best.put("rect_y", box[1]);
        best.put("rect_width", box[2]);
        best.put("rect_height", box[3]);
        best.put("stage", d.stage);
        best.put("r", color >> 16 & 255);
        best.put("g", color >> 8 & 255);
        best.put("b", color & 255);
        best.put("alpha", 1f);
        best.put("keypoint_score", 0.9f);
        best.put("nkeypt", 9);
        best.put("keypoints", points.toString());
        for (int i = 0; i < QUALITY.length; i++) {
            best.put("quality." + QUALITY[i], quality[i]);
        }
        d.best = best;
        return m;
    }

    @Implementation
    protected Object cwGetLivingImageSample(long handle, int index) {
        Detector d = detectors.get(handle);
        lastError = d == null ? NO_HANDLE : 0;
        return d != null && index == 0 ? d.best : null;
    }

    /** The box moved or grew by no more than a twentieth of its width (at least 2 px). */
    private static boolean steady(int[] last, int[] box) {
        if (last == null) {
            return false;
        }
        int tolerance = Math.max(2, box[2] / 20);
        for (int i = 0; i < 4; i++) {
            if (Math.abs(last[i] - box[i]) > tolerance) {
                return false;
            }
        }
        return true;
    }

    @Resetter
    public static void reset() {
        detectors.clear();
        nextHandle = 1;
        lastError = 0;
    }
}
