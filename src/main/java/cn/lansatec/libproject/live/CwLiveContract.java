package cn.lansatec.libproject.live;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

/**
 * The two sides of the liveness screen: the fragment (View) and CwLivePresenter (Presenter).
 */
public interface CwLiveContract {

    interface View {

        void setPresenter(Presenter presenter);

        void setLiveConfig(CwLiveConfig config);

        /**
         * A tip code for the current action (see CwLiveFragment.updateTipsView).
         */
        void onSwitchTips(int info, int action);

        void onActionFinish(int action, FaceDetectFrame bestFrame);

        /**
         * All actions are done; the best faces are being checked.
         */
        void onFrontVerifyStart();

        void onFrontVerifyEnd(LiveInfo liveInfo, boolean result);

        void onAttack(int errorCode);

        void onFaceInfo(FaceInfo[] faceInfos, int faceNum);
    }

    interface Presenter {

        void startLiveness(int actionFlag);

        void stopLiveness();

        void resetLiveness();

        void pushDetectFrame(byte[] frame, int width, int height, int format, int angle, int mirror);

        boolean initSdk();

        void releaseSdk();
    }
}
