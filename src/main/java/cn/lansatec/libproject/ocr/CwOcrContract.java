package cn.lansatec.libproject.ocr;

import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;

/**
 * The two sides of the card capture screen: the fragment (View) and CwOcrPresenter (Presenter).
 */
public interface CwOcrContract {

    interface View {

        void setOcrConfig(CwOcrConfig config);

        void setPresenter(Presenter presenter);

        /**
         * @return true when the capture is accepted and capturing ends
         */
        boolean onCardCapture(CardInfo cardInfo);

        void onRecogBegin();

        /**
         * @return true when the result is handled and the screen ends
         */
        boolean onIdCardRecog(CardInfo cardInfo, IdCardInfo idCardInfo);

        /**
         * @return true when the result is handled and the screen ends
         */
        boolean onBankCardRecog(CardInfo cardInfo, BankCardInfo bankCardInfo);
    }

    interface Presenter {

        boolean initSdk();

        void releaseSdk();

        void setNeedRotate90(boolean needRotate90);

        void startCapture();

        void resetCardCapture(int cardType);

        void stopCapture();

        /**
         * (x1, y1, x2, y2) is the recognition rect inside the frame.
         */
        void pushDetectFrame(byte[] data, int width, int height, int imgFormat, int x1, int y1, int x2, int y2);
    }
}
