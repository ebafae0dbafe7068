/*
 * Wraps the native liveness SDK behind a lazily created singleton that loads the native libraries
 * once and holds one binding object. Each public method passes a detector handle from
 * createDetector to the binding, then turns the result into Java values. The result is either a
 * plain error code read straight after the call, or a String-keyed map whose named entries are
 * parsed with ValueParser into holders and structs supplied by the caller. Missing or unparsable
 * map entries fall back to defaults (0, or -1 for result codes) instead of failing, so a zero
 * field can mean either a real zero or an absent entry.
 */
package lansatec.live.api;

import android.os.Build;
import android.text.TextUtils;

import lansatec.live.define.CwFaceErrcode;
import lansatec.live.struct.CwFace;
import lansatec.live.struct.CwFaceAligned;
import lansatec.live.struct.CwFaceHeadPose;
import lansatec.live.struct.CwFaceKeypt;
import lansatec.live.struct.CwFaceLiveness;
import lansatec.live.struct.CwFacePoint;
import lansatec.live.struct.CwFaceQuality;
import lansatec.live.struct.CwFaceRect;
import lansatec.live.struct.CwFloat;
import lansatec.live.struct.CwImage;
import lansatec.live.struct.CwInt;
import lansatec.live.struct.LivingImageFrame;

import java.util.Map;

public class LiveDetector {

	/**
	 * volatile so that a thread which sees a non-null instance in getInstance's unlocked first
	 * check also sees the fully built detector and its nativeLive binding.
	 */
	static volatile LiveDetector instance = null;
	/**
	 * Set once in the constructor, after lansatec_sdk has loaded; every method goes through it, so
	 * no native method runs before the library is present.
	 */
	CwNativeLive nativeLive = null;

	/**
	 * Private so the library loading below runs only through getInstance.
	 */
	private LiveDetector() {

		// 旧版本系统上先显式加载依赖库
		if (Build.VERSION.SDK_INT <= 17) {

			// Order matters: each library is loaded after the ones it depends on, and
			// lansatec_sdk comes last.
			System.loadLibrary("log");
			System.loadLibrary("z");
			// 加载 "m" 库
			System.loadLibrary("m");
			// 加载 "stdc++" 库
			System.loadLibrary("stdc++");
			System.loadLibrary("dl");
			System.loadLibrary("c");
			System.loadLibrary("DeepNet");
			System.loadLibrary("DeepNetV2");
		}
		// If this or an earlier load fails, System.loadLibrary throws UnsatisfiedLinkError, the
		// constructor aborts, instance stays null, and the next getInstance call tries again.
		System.loadLibrary("lansatec_sdk");
		nativeLive = new CwNativeLive();
	}

	/**
	 * Double-checked locking: the unlocked check skips the class lock once the instance exists,
	 * and the second check inside the lock stops two racing first callers from both running the
	 * constructor.
	 */
	public static LiveDetector getInstance() {
		if (instance == null) {
			synchronized (LiveDetector.class) {
				if (instance == null) {
					instance = new LiveDetector();
				}
			}
		}
		return instance;
	}

	/**
	 * 该接口用于返回人脸检测器句柄（必须）
	 *
	 * @method createDetector
	 *
	 * @param errcode
	 *            返回创建是否成功
	 *
	 * @param detectMode
	 *            检测模式:视频模式/图片模式
	 *
	 * @param licensePath
	 *            证书路径
	 *
	 * @param modelPath
	 *            人脸检测模型路径
	 *
	 * @param livingPath
	 *            活体检测模型路径
	 *
	 * @param pSearchPath
	 *            1:1模型路径
	 *
	 * @param nSearchPath
	 *            1:N模型路径
	 *
	 * @param extractPath
	 *            人脸特征抽取模型路径
	 *
	 * @return 返回人脸检测器句柄
	 */
	public long createDetector(CwFaceErrcode errcode, final int detectMode, final String licensePath, final String modelPath,
			final String livingPath, final String pSearchPath, final String nSearchPath, final String extractPath) {

		long handle = 0;
		handle = nativeLive.cwCreateDetector(detectMode, licensePath, modelPath, livingPath, pSearchPath, nSearchPath, extractPath);

		// Read before any other native call, since the code reports only the latest call; errcode
		// must be non-null, and the handle is returned as given even when the code is non-zero.
		errcode.setValue(nativeLive.getLastErrorCode());
		return handle;
	}

	/**
	 * 该接口用于释放人脸检测器句柄（必须）
	 *
	 * @method releaseDetector
	 *
	 * @param handle
	 *            人脸检测器句柄
	 */
	public void releaseDetector(long handle) {
		nativeLive.cwReleaseDetector(handle);
	}

	/**
	 * 返回SDK版本信息（可选）
	 *
	 * @method getVersionInfo
	 *
	 * @param handle
	 *            人脸检测器句柄
	 *
	 * @return 返回SDK的版本信息
	 *
	 */
	public String getVersionInfo(long handle) {
		return nativeLive.cwGetVersionInfo(handle);
	}

	/**
	 * 设置日志与图像保存（可选）
	 *
	 * @method configureLogging
	 *
	 * @param handle
	 *            人脸检测器句柄
	 * 
	 * @param enable
	 *            是否打开日志
	 * 
	 * @param sdkPath
	 *            sdk工作路径，用于保存日志
	 * 
	 * @param enableSaveImage
	 *            是否保存图像
	 *
	 */
	public void configureLogging(long handle, boolean enable, String sdkPath, boolean enableSaveImage) {
		// Logging and image saving are set for this handle first; then the same enable flag goes
		// to enableLogger, which takes no handle and so is not tied to this detector.
		nativeLive.setLogAndSaveImage(handle, enable, sdkPath, enableSaveImage);
		nativeLive.enableLogger(enable);
	}

	/**
	 * 获取检测器的参数
	 *
	 * @method getParam
	 *
	 * @param handle
	 *            人脸检测器句柄
	 *
	 * @param key
	 *            参数名
	 *
	 * @param value
	 *            返回参数值
	 *
	 * @return 成功时返回错误码对象，否则返回 null
	 */
	public CwFaceErrcode getParam(long handle, String key, CwFloat value) {
		// A null holder returns null before any native call, which is the same result as a failed
		// read below, so a null result alone does not show which case happened.
		if (value == null) {
			return null;
		}
		float v = nativeLive.cwGetParam(handle, key);
		// Read straight after cwGetParam so that the code belongs to that call.
		int errCode = nativeLive.getLastErrorCode();

		CwFaceErrcode errcode = null;
		// Only a zero code writes the value and builds an errcode object; for example, a code of 5
		// leaves value as it was and returns null, so the caller does not receive that non-zero
		// code.
		if (errCode == 0) {
			value.setValue(v);
			errcode = new CwFaceErrcode(errCode);
		}
		return errcode;
	}

	/**
	 * 设置检测器的参数
	 *
	 * @method setParam
	 *
	 * @param handle
	 *            人脸检测器句柄
	 *
	 * @param key
	 *            参数名
	 *
	 * @param value
	 *            参数值
	 *
	 * @return CwFaceErrcode
	 */
	public CwFaceErrcode setParam(long handle, String key, CwFloat value) {
		if (value == null)
			return null;
		// Unlike getParam, the code here is cwSetParam's own return value rather than
		// getLastErrorCode, and it is wrapped whether it is zero or not.
		int errCode = nativeLive.cwSetParam(handle, key, value.getValue());
		return new CwFaceErrcode(errCode);
	}

	/**
	 * 重置最佳图片选择
	 *
	 * @method resetLivenessTarget
	 * 
	 *
	 * @param handle
	 *            人脸检测器句柄
	 *
	 * @return void
	 */
	public void resetLivenessTarget(long handle) {
		nativeLive.resetLivenessTarget(handle);
	}

	/**
	 * 返回最佳活体图像的验证结果和得分
	 *
	 * @method verifyBestImg
	 * 
	 *
	 * @param handle
	 *            人脸检测器句柄
	 *
	 * @param score
	 *            得分
	 * 
	 * @return 验证结果码，没有结果时为 -1
	 */
	public int verifyBestImg(long handle, CwFloat score) {
		// Defaults for when the native call returns no map: the result is -1 and score is left
		// untouched.
		int code = -1;
		float fScore = 0;

		@SuppressWarnings("unchecked")
		Map<String, Object> params = (Map<String, Object>) nativeLive.cwVerifyBestImg(handle);

		if (params != null) {
			// Each entry falls back on its own, so a map with a code but no score entry returns
			// that code and writes 0 into score.
			code = ValueParser.parseInt(params.get("code"), -1);
			fScore = ValueParser.parseFloat(params.get("score"), 0);
			// score is optional; the code is returned either way.
			if (score != null) {
				score.setValue(fScore);
			}
		}

		return code;
	}

	/**
	 * 人脸检测跟踪
	 *
	 * @method detectTrack
	 *
	 * @param handle
	 *            人脸检测器句柄
	 *
	 * @param image
	 *            要传入的图像
	 *
	 * @param faces
	 *            用于返回人脸结果的数组
	 *
	 * @param maxFaceNum
	 *            最大人脸数目
	 *
	 * @param faceCount
	 *            返回检测到的人脸数
	 *
	 * @param toNextStage
	 *            返回用户到下一个步骤标识
	 * @param imageMode
	 *            检测模式
	 * 
	 * @return 人脸检测结果
	 */
	public CwFaceErrcode detectTrack(long handle, final CwImage image, CwFace[] faces, final int maxFaceNum, CwInt faceCount, CwInt toNextStage,
			int imageMode) {
		// image, image.format, image.angle and image.mirror must be non-null. imageMode is passed
		// through to the native call.
		Object result = nativeLive.cwFaceDetectTrack(handle, image.data, image.width, image.height, image.stride, image.format.getValue(),
				image.angle.getValue(), image.mirror.getValue(), image.left, image.top, image.timestamp, image.cropWidth, image.cropHeight, image.channels,
				image.scale, maxFaceNum, imageMode);
		// Read straight after the native call, but it is the result only when no map comes back,
		// because a map's "errcode" entry replaces it.
		int errCode = nativeLive.getLastErrorCode();

		@SuppressWarnings("unchecked")
		Map<String, Object> params = (Map<String, Object>) result;
		if (params != null) {
			// A map without an "errcode" entry gives -1 here, even if getLastErrorCode reported 0.
			// faceCount and toNextStage must be non-null once a map is returned.
			errCode = ValueParser.parseInt(params.get("errcode"), -1);
			faceCount.value = ValueParser.parseInt(params.get("nFace"), 0);
			toNextStage.value = ValueParser.parseInt(params.get("to_next_stage"), 0);

			// faces must have at least nFace slots, or an ArrayIndexOutOfBoundsException is
			// thrown; slots from faceCount onward are not touched, so entries from an earlier call
			// can remain in them.
			for (int i = 0; i < faceCount.value; i++) {
				CwFace face = new CwFace();
				faces[i] = face;

				// Per-face keys put the face index between a fixed prefix and the field name; for
				// example, i = 1 with "faceRect.x" gives the key "cw_face_1_faceRect.x". These
				// names must match the native side exactly.
				face.score = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "detected")), 0);
				face.index = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceId")), 0);
				{
					face.rect = new CwFaceRect();
					face.rect.x = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceRect.x")), 0);
					face.rect.y = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceRect.y")), 0);
					face.rect.width = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceRect.width")), 0);
					face.rect.height = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceRect.height")), 0);
				}

				{
					face.keypt = new CwFaceKeypt();
					face.keypt.score = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "keypt.keyptScore")), 0);
					face.keypt.count = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "keypt.nkeypt")), 0);

					// Concatenating with "" turns a missing entry into the text "null", so the
					// isEmpty check below fails for it; only an empty-string entry leaves points
					// null.
					String pointsText = "" + params.get(String.format("cw_face_%d_%s", i, "keypt.points"));

					// 关键点格式为 "x,y;x,y;..."
					CwFacePoint[] keyPoints = null;
					if (!TextUtils.isEmpty(pointsText)) {

						String[] points = pointsText.split(";");

						if (points != null && points.length > 0) {
							keyPoints = new CwFacePoint[points.length];

							for (int j = 0; j < points.length; ++j) {

								String point = points[j];
								// Example: "12.5,30;14,31" gives the points (12.5,30) and (14,31).
								// A part that cannot be parsed becomes 0; a part without a comma
								// (such as "null") leaves a null slot.
								String[] coords = point.split(",");
								if (coords.length >= 2) {
									float x = ValueParser.parseFloat(coords[0], 0);
									float y = ValueParser.parseFloat(coords[1], 0);

									keyPoints[j] = new CwFacePoint(x, y);
								}
							}
						}
					}
					// keypt.count comes from its own entry and is never compared with the number
					// of points parsed here.
					face.keypt.points = keyPoints;
				}

				{
					face.headPose = new CwFaceHeadPose();
					face.headPose.yaw = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "headPose.yaw")), 0);
					face.headPose.roll = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "headPose.roll")), 0);
					face.headPose.pitch = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "headPose.pitch")), 0);
				}

				{
					face.aligned = new CwFaceAligned();
					face.aligned.channels = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceAligned.nChannels")), 0);
					face.aligned.width = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceAligned.width")), 0);
					face.aligned.height = ValueParser.parseInt(params.get(String.format("cw_face_%d_%s", i, "faceAligned.height")), 0);
					// The aligned face image is taken from the map as is; the entry must be a
					// byte[] or be absent (giving null), or the cast throws ClassCastException.
					face.aligned.data = (byte[]) params.get(String.format("cw_face_%d_%s", i, "faceAligned.data"));
				}

				{
					face.quality = new CwFaceQuality();
					// Quality keys add "face.quality." after the per-face prefix, for example
					// "cw_face_0_face.quality.clarity"; several use underscores that differ from
					// the Java field names, such as "occlusion_face" for occlusionFace.
					face.quality.confidence = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.confidence")), 0);
					face.quality.clarity = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.clarity")), 0);
					face.quality.brightness = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.brightness")), 0);
					face.quality.yaw = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.yaw")), 0);
					face.quality.pitch = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.pitch")), 0);
					face.quality.roll = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.roll")), 0);
					face.quality.mouthOpening = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.mouthOpening")), 0);
					face.quality.leftEyeOpening = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.leftEyeOpening")), 0);
					face.quality.rightEyeOpening = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.rightEyeOpening")),
							0);
					face.quality.blackframeglassProb = ValueParser
							.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.blackframeglassProb")), 0);
					face.quality.sunglassProb = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.sunglassProb")), 0);
					face.quality.skinScore = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.skinScore")), 0);
					face.quality.proceduremask = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.proceduremask")), 0);
					face.quality.occlusion = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.occlusion")), 0);
					face.quality.occlusionFace = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.occlusion_face")), 0);
					face.quality.occlusionNose = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.occlusion_nose")), 0);
					face.quality.occlusionLefteye = ValueParser
							.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.occlusion_lefteye")), 0);
					face.quality.occlusionRighteye = ValueParser
							.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.occlusion_righteye")), 0);
					face.quality.occlusionMouth = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.quality.occlusion_mouth")), 0);
				}

				{
					face.liveness = new CwFaceLiveness();

					// The timestamp is parsed as a long, so values beyond int range still fit; the
					// liveness scores below are floats that default to 0.
					face.liveness.timeStamp = ValueParser.parseLong(params.get(String.format("cw_face_%d_%s", i, "face.liveness.timeStamp")), 0);
					face.liveness.video = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.liveness.video")), 0);
					face.liveness.paper = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.liveness.paper")), 0);
					face.liveness.border = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.liveness.border")), 0);
					face.liveness.mask = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.liveness.mask")), 0);
					face.liveness.card = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.liveness.card")), 0);
					face.liveness.mask3d = ValueParser.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.liveness.mask3d")), 0);
					face.liveness.livenessConfidence = ValueParser
							.parseFloat(params.get(String.format("cw_face_%d_%s", i, "face.liveness.liveness_confidence")), 0);
				}
			}
		}

		// Holds the map's code when a map was returned, and otherwise the last-error code read
		// above.
		return new CwFaceErrcode(errCode);
	}

	/**
	 * 以图片形式，返回最佳活体图像。
	 *
	 * @method getLivingImageSample
	 *
	 * @param index
	 *            表示获取第index张最佳的图片
	 *
	 * @param livingFrame
	 *            详见{@link LivingImageFrame}
	 *
	 * @return 人脸检测结果
	 */
	public CwFaceErrcode getLivingImageSample(long handle, int index, LivingImageFrame livingFrame) {
		// When the native side returns null, livingFrame is left as it was and only the error code
		// comes back.
		Object result = nativeLive.cwGetLivingImageSample(handle, index);
		// Unlike detectTrack, the returned code always comes from getLastErrorCode; no code entry
		// is read from the map.
		int ret = nativeLive.getLastErrorCode();

		@SuppressWarnings("unchecked")
		Map<String, Object> params = (Map<String, Object>) result;
		if (params != null) {
			// Keys here have no per-face prefix, and livingFrame must be non-null once a map is
			// returned.
			livingFrame.channels = ValueParser.parseInt(params.get("nChannels"), 0);
			livingFrame.width = ValueParser.parseInt(params.get("width"), 0);
			livingFrame.height = ValueParser.parseInt(params.get("height"), 0);
			// The same cast rule as the aligned face data applies: the entry must be a byte[] or
			// be absent.
			livingFrame.data = (byte[]) params.get("data");

			livingFrame.timestamp = ValueParser.parseLong(params.get("timestamp"), 0);
			livingFrame.pitch = ValueParser.parseFloat(params.get("pitch"), 0);
			livingFrame.roll = ValueParser.parseFloat(params.get("roll"), 0);
			livingFrame.yaw = ValueParser.parseFloat(params.get("yaw"), 0);
			livingFrame.faceId = ValueParser.parseInt(params.get("faceId"), 0);
			livingFrame.rectX = ValueParser.parseInt(params.get("rect_x"), 0);
			livingFrame.rectY = ValueParser.parseInt(params.get("rect_y"), 0);
			livingFrame.rectWidth = ValueParser.parseInt(params.get("rect_width"), 0);
			livingFrame.rectHeight = ValueParser.parseInt(params.get("rect_height"), 0);
			livingFrame.stage = ValueParser.parseInt(params.get("stage"), 0);
			// "r", "g" and "b" are parsed as ints, while "alpha" is parsed as a float.
			livingFrame.red = ValueParser.parseInt(params.get("r"), 0);
			livingFrame.green = ValueParser.parseInt(params.get("g"), 0);
			livingFrame.blue = ValueParser.parseInt(params.get("b"), 0);
			livingFrame.alpha = ValueParser.parseFloat(params.get("alpha"), 0);
			livingFrame.keypointScore = ValueParser.parseFloat(params.get("keypoint_score"), 0);
			livingFrame.nkeypt = ValueParser.parseInt(params.get("nkeypt"), 0);

			{
				// Behaves like the keypoint parsing in detectTrack: with no "keypoints" entry, the
				// result is an array with one null slot, not null.
				String pointsText = "" + params.get("keypoints");

				// 关键点格式为 "x,y;x,y;..."
				CwFacePoint[] keyPoints = null;
				if (!TextUtils.isEmpty(pointsText)) {

					String[] points = pointsText.split(";");

					if (points != null && points.length > 0) {
						keyPoints = new CwFacePoint[points.length];

						for (int j = 0; j < points.length; ++j) {

							String point = points[j];
							String[] coords = point.split(",");
							if (coords != null && coords.length >= 2) {
								float x = ValueParser.parseFloat(coords[0], 0);
								float y = ValueParser.parseFloat(coords[1], 0);

								keyPoints[j] = new CwFacePoint(x, y);
							}
						}
					}
				}
				livingFrame.keypoints = keyPoints;
			}

			{
				livingFrame.quality = new CwFaceQuality();
				// Quality keys here start with "quality." instead of the "cw_face_i_face.quality."
				// form used by detectTrack, so each set of names must be kept in line with the
				// native code on its own.
				livingFrame.quality.confidence = ValueParser.parseFloat(params.get("quality.confidence"), 0);
				livingFrame.quality.clarity = ValueParser.parseFloat(params.get("quality.clarity"), 0);
				livingFrame.quality.brightness = ValueParser.parseFloat(params.get("quality.brightness"), 0);
				livingFrame.quality.yaw = ValueParser.parseFloat(params.get("quality.yaw"), 0);
				livingFrame.quality.pitch = ValueParser.parseFloat(params.get("quality.pitch"), 0);
				livingFrame.quality.roll = ValueParser.parseFloat(params.get("quality.roll"), 0);
				livingFrame.quality.mouthOpening = ValueParser.parseFloat(params.get("quality.mouthOpening"), 0);
				livingFrame.quality.leftEyeOpening = ValueParser.parseFloat(params.get("quality.leftEyeOpening"), 0);
				livingFrame.quality.rightEyeOpening = ValueParser.parseFloat(params.get("quality.rightEyeOpening"), 0);
				livingFrame.quality.blackframeglassProb = ValueParser.parseFloat(params.get("quality.blackframeglassProb"), 0);
				livingFrame.quality.sunglassProb = ValueParser.parseFloat(params.get("quality.sunglassProb"), 0);
				livingFrame.quality.skinScore = ValueParser.parseFloat(params.get("quality.skinScore"), 0);
				livingFrame.quality.proceduremask = ValueParser.parseFloat(params.get("quality.proceduremask"), 0);
				livingFrame.quality.occlusion = ValueParser.parseFloat(params.get("quality.occlusion"), 0);
				livingFrame.quality.occlusionFace = ValueParser.parseFloat(params.get("quality.occlusion_face"), 0);
				livingFrame.quality.occlusionNose = ValueParser.parseFloat(params.get("quality.occlusion_nose"), 0);
				livingFrame.quality.occlusionLefteye = ValueParser.parseFloat(params.get("quality.occlusion_lefteye"), 0);
				livingFrame.quality.occlusionRighteye = ValueParser.parseFloat(params.get("quality.occlusion_righteye"), 0);
				livingFrame.quality.occlusionMouth = ValueParser.parseFloat(params.get("quality.occlusion_mouth"), 0);
			}
		}

		return new CwFaceErrcode(ret);
	}

}
