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
        Detector detector = detectors.get(handle);
        lastError = detector == null ? NO_HANDLE : 0;
        return detector == null ? 0 : detector.params.getOrDefault(key, 0f);
    }

    @Implementation
    protected int cwSetParam(long handle, String key, float value) {
        Detector detector = detectors.get(handle);
        if (detector == null) {
            return NO_HANDLE;
        }
        detector.params.put(key, value);
        return 0;
    }

    @Implementation
    protected Object cwVerifyBestImg(long handle) {
        Detector detector = detectors.get(handle);
        boolean hasBest = detector != null && detector.best != null;
        Map<String, Object> result = new HashMap<>();
        result.put("code", hasBest ? 0 : 1);
        result.put("score", hasBest ? 0.99f : 0f);
        return result;
    }

    @Implementation
    protected Object cwFaceDetectTrack(long handle, byte[] data, int w, int h, int stride, int imageType,
                                       int orientation, int mirror, int startX, int startY, long timestamp,
                                       int cropWidth, int cropHeight, int nChannel, float scale, int num, int imageMode) {
        Detector detector = detectors.get(handle);
        int[] p = detector == null ? null : Pixels.argb(data, w, h, imageType);
        if (p == null) {
            lastError = detector == null ? NO_HANDLE : BAD_IMAGE;
            return null;
        }
        lastError = 0;
        Map<String, Object> result = new HashMap<>();
        result.put("errcode", 0);
        int[] box = Pixels.box(p, w, h);
        if (box == null) {
            detector.lastBox = null;
            detector.steady = 0;
            result.put("nFace", 0);
            result.put("to_next_stage", 0);
            return result;
        }

        int mean = Pixels.luma(Pixels.meanColor(p, w, 0, 0, w, h));
        int side = Math.min(w, h);
        int tip = mean < 40 ? 6 : mean > 220 ? 7 : box[2] < side / 5 ? 2 : box[2] > side * 9 / 10 ? 3 : 0;
        if (detector.lastBox == null) {
            detector.faceId++;
        }
        detector.steady = tip != 0 ? 0 : steady(detector.lastBox, box) ? detector.steady + 1 : 1;
        detector.lastBox = box;
        int toNextStage = tip;
        if (detector.steady >= STEADY_FRAMES) {
            toNextStage = 1;
            detector.steady = 0;
            detector.stage++;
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

        String prefix = "cw_face_0_";
        result.put("nFace", 1);
        result.put("to_next_stage", toNextStage);
        result.put(prefix + "detected", 100);
        result.put(prefix + "faceId", detector.faceId);
        result.put(prefix + "faceRect.x", box[0]);
        result.put(prefix + "faceRect.y", box[1]);
        result.put(prefix + "faceRect.width", box[2]);
        result.put(prefix + "faceRect.height", box[3]);
        result.put(prefix + "keypt.keyptScore", 0.9f);
        result.put(prefix + "keypt.nkeypt", 9);
        result.put(prefix + "keypt.points", points.toString());
        result.put(prefix + "headPose.pitch", pitch);
        result.put(prefix + "headPose.roll", 0f);
        result.put(prefix + "headPose.yaw", yaw);
        result.put(prefix + "faceAligned.nChannels", 3);
        result.put(prefix + "faceAligned.width", box[2]);
        result.put(prefix + "faceAligned.height", box[3]);
        result.put(prefix + "faceAligned.data", Pixels.bgr(p, w, box[0], box[1], box[2], box[3]));
        for (int i = 0; i < QUALITY.length; i++) {
            result.put(prefix + "face.quality." + QUALITY[i], quality[i]);
        }
        result.put(prefix + "face.liveness.timeStamp", timestamp);
        for (String attack : new String[]{"video", "paper", "border", "mask", "card", "mask3d"}) {
            result.put(prefix + "face.liveness." + attack, 0f);
        }
        result.put(prefix + "face.liveness.liveness_confidence", 0.99f);

        Map<String, Object> best = new HashMap<>();
        best.put("nChannels", 3);
        best.put("width", w);
        best.put("height", h);
        best.put("data", Pixels.bgr(p, w, 0, 0, w, h));
        best.put("timestamp", timestamp);
        best.put("pitch", pitch);
        best.put("roll", 0f);
        best.put("yaw", yaw);
        best.put("faceId", detector.faceId);
        best.put("rect_x", box[0]);
        best.put("rect_y", box[1]);
        best.put("rect_width", box[2]);
        best.put("rect_height", box[3]);
        best.put("stage", detector.stage);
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
        detector.best = best;
        return result;
    }

    @Implementation
    protected Object cwGetLivingImageSample(long handle, int index) {
        Detector detector = detectors.get(handle);
        lastError = detector == null ? NO_HANDLE : 0;
        return detector != null && index == 0 ? detector.best : null;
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
