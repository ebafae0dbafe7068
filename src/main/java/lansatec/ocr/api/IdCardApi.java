/*
 * Wraps the native ID-card recognizer as a lazily built singleton that loads the native libraries
 * on construction. A CwHandle filled by init is passed to recognize for each image and freed by
 * release. recognize turns side into a native mirror flag and always requests face cropping. On
 * result code 0 it copies the text fields, an optional face image and the input array into a
 * CwRetIdcard.
 */
package lansatec.ocr.api;

import android.os.Build;

import lansatec.ocr.define.CwHandle;
import lansatec.ocr.struct.CwRetIdcard;

import java.util.HashMap;

public class IdCardApi {

    static IdCardApi instance = null;

    /**
     * 返回身份证api实例
     */
    public static IdCardApi getInstance() {
        // The locked re-check keeps two racing threads from both constructing the instance and
        // loading the libraries twice.
        if (instance == null) {
            synchronized (IdCardApi.class) {
                if (instance == null) {
                    instance = new IdCardApi();
                }
            }
        }

        return instance;
    }

    /*
       加载so文件
     */
    private IdCardApi() {

        // On API 17 and lower the dependencies are loaded one by one before lansatec_sdk; keep
        // this order.
        if (Build.VERSION.SDK_INT <= 17) {
            System.loadLibrary("log");
            System.loadLibrary("z");
            System.loadLibrary("m");
            System.loadLibrary("stdc++");
            System.loadLibrary("dl");
            System.loadLibrary("c");
            System.loadLibrary("DeepNet");
            System.loadLibrary("DeepNetV2");
        }

        System.loadLibrary("lansatec_sdk");
    }

    /**
     * 终端模型初始化
     *
     * @param cwHandle       -- 句柄上下文
     * @param modelFilePath  -- 模型文件的位置
     * @param licensFilePath -- licence文件的位置
     * @return 0是成功
     */
    public int init(CwHandle cwHandle, String modelFilePath, String licensFilePath) {
        int retCode = -1;

        // The return code depends only on cwHandle: a non-null one receives the native handle and
        // yields 0, while a null one yields -1 and drops the handle.
        long longHandle = CwNativeIdCard.init(modelFilePath, licensFilePath);

        if (cwHandle != null) {
            retCode = 0;
            cwHandle.setHandle(longHandle);
        }

        return retCode;
    }

    /**
     * 终端模型销毁
     *
     * @param cwHandle -- 句柄上下文
     * @return 0 是成功
     */
    public int release(CwHandle cwHandle) {
        // cwHandle must be non-null and should hold the handle set by init.
        return CwNativeIdCard.unInit(cwHandle.getHandle());
    }


    /**
     * 获取终端版本号，版本号追加到stringBuffer
     *
     * @return 错误码
     */
    public int getVersion(StringBuilder stringBuffer) {
        stringBuffer.append(CwNativeIdCard.getVersion());

        // The error code is read right after getVersion, so it is the code left by that call.
        return CwNativeIdCard.getLastErrorCode();
    }


    public int recognize(CwHandle handle, byte[] imgData, int width, int height, int angle, int side, CwRetIdcard idCard) {
        // side 0 passes mirrorFlag 1, any other value passes 0; faceCrop is always true.
        HashMap<String, Object> map = CwNativeIdCard.recogIdCard(handle.getHandle(), imgData, width, height, angle, (side == 0) ? 1 : 0, true);

        // -4 is returned only when the native call gives no map; a map with a missing or
        // non-numeric card_recog_ret gives 1.
        int retCode = -4;
        if (map != null) {
            retCode = ResultParser.parseInt(map.get("card_recog_ret"), 1);
            if (retCode == 0) {
                // Fields are written only for code 0, and other codes leave idCard as passed in; a
                // missing key sets its String field to null.
                idCard.side = side;
                idCard.id = (String) map.get("id");
                idCard.name = (String) map.get("name");
                idCard.gender = (String) map.get("gender");
                idCard.race = (String) map.get("race");
                idCard.address = (String) map.get("address");
                idCard.birth = (String) map.get("birth");
                idCard.province = (String) map.get("province");
                idCard.city = (String) map.get("city");
                idCard.authority = (String) map.get("authority");
                idCard.validDate1 = (String) map.get("validdate1");
                idCard.validDate2 = (String) map.get("validdate2");

                try {
                    // An absent size becomes the text "null", so Integer.valueOf throws and the
                    // catch swallows it, leaving faceImage as it was; a width stored as the
                    // Integer 120 reads back as 120.
                    int fWidth = Integer.valueOf("" + map.get("face_image_width"));
                    int fHeight = Integer.valueOf("" + map.get("face_image_height"));
                    byte[] fData = (byte[]) map.get("face_image_data");

                    // The face image is built only after all three reads succeed, so a failure
                    // never leaves a half-filled one; face_image_data can still be null when only
                    // that key is missing.
                    idCard.faceImage = new CwRetIdcard.BgrImage();
                    idCard.faceImage.width = fWidth;
                    idCard.faceImage.height = fHeight;
                    idCard.faceImage.bgrData = fData;

                } catch (Exception e) {
                    // 获取人脸img信息失败,不做任何处理
                } // end try

                // Stores the caller's array itself, so later changes to imgData show through
                // idCard.imageData.
                idCard.imageData = imgData;
            }
        }

        return retCode;
    }
}
