/*
 * Wraps the native card-front detector as a lazily built singleton that loads the native libraries
 * on construction. create fills a handle, setCardType configures it, detect is called per frame,
 * and destroy frees it. detect unpacks the native result map into caller-supplied streams and
 * holders: the card crop with its size and sharpness, and an optional face crop with its size.
 */
package lansatec.ocr.api;

import android.os.Build;

import lansatec.ocr.define.CwCardFlag;
import lansatec.ocr.define.CwCardFloat;
import lansatec.ocr.define.CwCardInt;
import lansatec.ocr.define.CwHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class CardFrontApi {

    static CardFrontApi instance = null;

    /**
     * 返回卡面检测api实例
     */
    public static CardFrontApi getInstance() {
        if (instance == null) {
            synchronized (CardFrontApi.class) {
                if (instance == null) {
                    instance = new CardFrontApi();
                }
            }
        }

        return instance;
    }

    /*
       加载so文件
     */
    private CardFrontApi() {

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

    public int create(CwHandle cwHandle, String modelFilePath, String licensFilePath) {
        // The handle is stored only when cwHandle is non-null; the returned value is the native
        // last error code, not a check on the handle itself.
        long longHandle = CwNativeCardFront.createCardHandle(modelFilePath, licensFilePath);
        if (cwHandle != null) {
            cwHandle.setHandle(longHandle);
        }
        return CwNativeCardFront.getLastErrorCode();
    }

    public int destroy(CwHandle cwHandle) {
        // cwHandle must be non-null and should hold the handle set by create.
        return CwNativeCardFront.destroyCardHandle(cwHandle.getHandle());
    }


    /**
     * 获取终端版本号，版本号追加到stringBuffer
     *
     * @return 错误码
     */
    public int getVersion(StringBuilder stringBuffer) {
        stringBuffer.append(CwNativeCardFront.getVersion());

        return CwNativeCardFront.getLastErrorCode();
    }

    public int setCardType(CwHandle cwHandle, CwCardFlag cardFlag) {
        // The card flag is passed to native code in its integer form from getFlag.
        return CwNativeCardFront.setCardType(cwHandle.getHandle(), cardFlag.getFlag());
    }

    public int detect(CwHandle handle, byte[] imgData, int width, int height, int bytesPerLine, int angle, int mirror, int colorType, int side, ByteArrayOutputStream cardData, CwCardInt cardWidth, CwCardInt cardHeight, CwCardFloat cardSharpness,
                      ByteArrayOutputStream faceData, CwCardInt faceWidth, CwCardInt faceHeight) throws IOException {

        // The native result is an untyped Object and is cast to a raw Map.
        Map map = (Map) CwNativeCardFront.detectCard(handle.getHandle(), imgData, width, height, bytesPerLine, angle, mirror, colorType, side);

        if (map == null) {
            // A null result returns -1 and writes nothing to any of the outputs.
            return -1;
        }

        // Missing or non-numeric entries fall back to defaults: result -1, quality 0, and sizes 0.
        int retcode = ResultParser.parseInt(map.get("result"), -1);
        float sharp = ResultParser.parseFloat(map.get("quality_score"), 0.f);
        byte[] cardImg = (byte[]) map.get("card_data");
        int cWidth = ResultParser.parseInt(map.get("card_width"), 0);
        int cHeight = ResultParser.parseInt(map.get("card_height"), 0);
        byte[] faceImg = (byte[]) map.get("face_data");
        int fWidth = ResultParser.parseInt(map.get("face_width"), 0);
        int fHeight = ResultParser.parseInt(map.get("face_height"), 0);

        // Sharpness is set for every non-null map, even when no card image comes back.
        cardSharpness.setValue(sharp);

        if (cardImg != null) {
            // write appends to the stream, so a reused stream keeps its earlier bytes; the sizes
            // change only together with the bytes, so an absent card_data leaves the old cardWidth
            // and cardHeight.
            cardData.write(cardImg);
            cardWidth.setValue(cWidth);
            cardHeight.setValue(cHeight);
        }

        // The face output follows the same rule: an absent face_data leaves faceData, faceWidth
        // and faceHeight unchanged.
        if (faceImg != null) {
            faceData.write(faceImg);
            faceWidth.setValue(fWidth);
            faceHeight.setValue(fHeight);
        }

        // The code comes from the map whether or not any image was written, so callers check it
        // rather than the stream sizes.
        return retcode;
    }


}
