/*
 * Holds the settings for a liveness capture session as an object with chained setters: each setter
 * stores a value, some raised to a floor, and returns this so calls can be strung together. The
 * plain settings are written by Java serialization. The UI class, the face_params encoder and the
 * three callbacks are transient and exist only in the live instance. getRandomActionList turns
 * actionList, actionCount and randomAction into the action sequence, and may rewrite actionCount
 * and reorder actionList while it does so. startActivty hands the finished config to Builder, and
 * clone copies every field into a fresh instance that gets its own action list.
 */
package cn.lansatec.libproject.config;

import android.content.Context;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.callback.ResultCallBack;
import cn.lansatec.libproject.enc.Base64Enc;
import cn.lansatec.libproject.enc.IEnc;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CwLiveConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Copied into each instance that keeps the default actionList, so shuffling one instance's
     * list leaves the others and this one alone.
     */
    private static final List<Integer> DEFAULT_ACTION_LIST = new ArrayList<>();

    static {
        // The defaults fall into the two pairs that getRandomActionList checks for: 2 or 4, and 16
        // or 8.
        DEFAULT_ACTION_LIST.add(2);
        DEFAULT_ACTION_LIST.add(4);
        DEFAULT_ACTION_LIST.add(16);
        DEFAULT_ACTION_LIST.add(8);
    }

    // 授权文件路径
    private String licence = "";
    // 攻击次数
    private int faceHackCount = 3;
    // 闪光活体是否开启，默认关闭
    private boolean isLiveByFlashColors = false;
    // 动作活体动作组数
    private int actionGroup = 1;
    // 动作活体动作次数
    private int actionCount = 3;
    // 动作活体攻击模式备选动作列表
    private List<Integer> actionList = new ArrayList<>(DEFAULT_ACTION_LIST);
    // 动作是否随机
    private boolean randomAction = true;
    // 返回结果是否包含动作图片
    private boolean returnActionPic = false;
    // 活体动作准备阶段超时时间，为0时没有超时时间
    private int prepareStageTimeout = 0;
    // 活体动作超时时间
    private int actionStageTimeout = 8;
    // 是否启用提示音
    private boolean playSound = true;
    // 攻击模式
    private int hackMode = 2;
    // 开始页显示
    private boolean showReadyPage = true;
    // 成功页显示
    private boolean showSuccessResultPage = true;
    // 失败页显示
    private boolean showFailResultPage = true;
    // 检测运行环境
    private boolean checkRuntimeEnvironment = true;
    // 摄像头方向
    private int facing = 1;
    //logo存储路径
    private String saveLogoPath = "";
    //拍摄内容图片压缩比例。 0 -100
    private int imageCompressionRatio = 100;
    //水印内容
    private String hiddenWatermask;
    //底部提示语
    private String bottomTipsString;

    /**
     * Set through ui(Class). Because the field is transient, clone keeps it but Java serialization
     * does not write it.
     */
    private transient Class fragmentClass;

    // face_params数据的加密类
    private transient IEnc faceParamsEnc = new Base64Enc();

    // 闪光回调
    private transient FrontLiveCallback frontLiveCallback;
    // 动作活体回调
    private transient ResultCallBack resultCallBack;
    // 正面活体回调
    private transient FrontDetectCallback frontDetectCallback;

    public String getLicence() {
        return licence;
    }

    /**
     * 授权文件路径
     *
     * @param licence eg:/storage/emulated/0/aaa.li
     */
    public CwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public int getFaceHackCount() {
        return faceHackCount;
    }

    /**
     * 攻击次数
     *
     * @param faceHackCount 最低为1次
     */
    public CwLiveConfig faceHackCount(int faceHackCount) {
        // Values below 1 are raised to 1, so 0 or -2 stores 1.
        this.faceHackCount = Math.max(faceHackCount, 1);
        return this;
    }

    public boolean isLiveByFlashColors() {
        return isLiveByFlashColors;
    }

    /**
     * 闪光活体是否开启，默认关闭
     *
     * @param liveByFlashColors 是否开启
     */
    public CwLiveConfig liveByFlashColors(boolean liveByFlashColors) {
        isLiveByFlashColors = liveByFlashColors;
        return this;
    }

    /**
     * 动作活体动作组数，最低为1
     */

    public int getActionGroup() {
        // The value is clamped on read as well as in the setter, so this getter never returns less
        // than 1.
        return Math.max(actionGroup, 1);
    }

    /**
     * 动作活体动作组数
     *
     * @param actionGroup 默认为1
     */
    public CwLiveConfig actionGroup(int actionGroup) {
        this.actionGroup = Math.max(actionGroup, 1);
        return this;
    }

    /**
     * 动作活体动作次数
     */

    public int getActionCount() {
        return actionCount;
    }

    /**
     * 动作活体动作次数
     *
     * @param actionCount 默认3次
     */
    public CwLiveConfig actionCount(@ActionCount int actionCount) {
        // The value is stored as given. getRandomActionList later lowers it to the size of
        // actionList when it is larger, and treats 0 as no actions beyond the leading 1.
        this.actionCount = actionCount;
        return this;
    }

    /**
     * 动作活体攻击模式备选动作列表
     *
     * @return 备选动作列表
     */
    public List<Integer> getActionList() {
        // Returns the stored list itself, not a copy, so the caller sees the in-place shuffling
        // done by getRandomActionList.
        return actionList;
    }

    /**
     * 动作活体攻击模式备选动作列表
     *
     * @param actionList 设置动作活体攻击模式备选动作列表
     */
    public CwLiveConfig actionList(List<Integer> actionList) {
        // Keeps the caller's list by reference, and getRandomActionList shuffles it in place when
        // randomAction is true, so the list must allow its elements to be reordered. A null list
        // is accepted and is replaced by an empty list on the next getRandomActionList call.
        this.actionList = actionList;
        return this;
    }

    /**
     * 动作是否随机
     */

    public boolean isRandomAction() {
        return randomAction;
    }

    /**
     * 动作是否随机
     */
    public CwLiveConfig randomAction(boolean randomAction) {
        this.randomAction = randomAction;
        return this;
    }

    /**
     * 返回结果是否包含动作图片
     */

    public boolean isReturnActionPic() {
        return returnActionPic;
    }

    /**
     * 返回结果是否包含动作图片
     */
    public CwLiveConfig returnActionPic(boolean returnActionPic) {
        this.returnActionPic = returnActionPic;
        return this;
    }

    /**
     * 活体动作准备阶段超时时间，为0时没有超时时间
     */

    public int getPrepareStageTimeout() {
        return prepareStageTimeout;
    }

    /**
     * 活体动作准备阶段超时时间，为0时没有超时时间
     *
     * @param prepareStageTimeout 默认为0
     */
    public CwLiveConfig prepareStageTimeout(int prepareStageTimeout) {
        // Negative values are raised to 0, so -5 stores 0.
        this.prepareStageTimeout = Math.max(prepareStageTimeout, 0);
        return this;
    }

    /**
     * 动作活体超时时间
     */

    public int getActionStageTimeout() {
        return actionStageTimeout;
    }

    /**
     * 动作活体超时时间
     *
     * @param actionStageTimeout 默认8
     */
    public CwLiveConfig actionStageTimeout(int actionStageTimeout) {
        // Stored as given with no clamping, unlike prepareStageTimeout.
        this.actionStageTimeout = actionStageTimeout;
        return this;
    }

    /**
     * 是否播放声音提示
     */

    public boolean isPlaySound() {
        return playSound;
    }

    /**
     * 是否播放声音提示
     *
     * @param playSound 默认播放
     */
    public CwLiveConfig playSound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

    /**
     * 攻击模式
     */

    public int getHackMode() {
        return hackMode;
    }

    /**
     * 攻击模式
     *
     * @param hackMode 默认为2
     */
    public CwLiveConfig hackMode(@HackMode int hackMode) {
        // @HackMode has source retention and lists no values, so any int is accepted. isFrontHack
        // compares the stored value with 1.
        this.hackMode = hackMode;
        return this;
    }

    /**
     * 开始页显示
     */

    public boolean isShowReadyPage() {
        return showReadyPage;
    }

    /**
     * 是否需要动画过渡页
     *
     * @param showReadyPage 默认显示
     */
    public CwLiveConfig showReadyPage(boolean showReadyPage) {
        this.showReadyPage = showReadyPage;
        return this;
    }

    /**
     * 成功页显示
     */

    public boolean isShowSuccessResultPage() {
        return showSuccessResultPage;
    }

    /**
     * 是否需要成功页
     *
     * @param showSuccessResultPage 默认显示
     */
    public CwLiveConfig showSuccessResultPage(boolean showSuccessResultPage) {
        this.showSuccessResultPage = showSuccessResultPage;
        return this;
    }

    /**
     * 是否需要失败页
     */

    public boolean isShowFailResultPage() {
        return showFailResultPage;
    }

    /**
     * 是否需要失败页
     *
     * @param showFailResultPage 默认显示
     */
    public CwLiveConfig showFailResultPage(boolean showFailResultPage) {
        this.showFailResultPage = showFailResultPage;
        return this;
    }

    /**
     * 是否检测运行环境
     */

    public boolean isCheckRuntimeEnvironment() {
        return checkRuntimeEnvironment;
    }

    /**
     * 是否检测运行环境
     *
     * @param checkRuntimeEnvironment 默认开启
     */
    public CwLiveConfig checkRuntimeEnvironment(boolean checkRuntimeEnvironment) {
        this.checkRuntimeEnvironment = checkRuntimeEnvironment;
        return this;
    }

    /**
     * 摄像头方向
     */

    public int getFacing() {
        return facing;
    }

    /**
     * 摄像头方向
     *
     * @param facing 默认为1
     */
    public CwLiveConfig facing(int facing) {
        this.facing = facing;
        return this;
    }

    /**
     * logo的存储地址
     */

    public String getSaveLogoPath() {
        return saveLogoPath;
    }

    /**
     * logo的存储地址
     *
     * @param saveLogoPath 比如/mnt/sdcard/CwFace/logos/
     */
    public CwLiveConfig saveLogoPath(String saveLogoPath) {
        this.saveLogoPath = saveLogoPath;
        return this;
    }

    /**
     * 配置UI
     *
     * @param cls UI的fragment类
     */
    public CwLiveConfig ui(Class cls) {
        // Stored in the transient fragmentClass field, so clone keeps it but Java serialization
        // drops it.
        this.fragmentClass = cls;
        return this;
    }

    /**
     * UI的class类
     */

    public Class getFragmentClass() {
        return fragmentClass;
    }

    /**
     * 拍摄内容图片压缩比例。 0 -100
     *
     * @param imageCompressionRatio 默认100
     */
    public CwLiveConfig imageCompressionRatio(int imageCompressionRatio) {
        // Stored as given, with no range check.
        this.imageCompressionRatio = imageCompressionRatio;
        return this;
    }

    /**
     * 拍摄内容图片压缩比例。 0 -100
     */

    public int getImageCompressionRatio() {
        return imageCompressionRatio;
    }

    /**
     * 拍摄内容图片水印。
     */

    public String getHiddenWatermask() {
        return hiddenWatermask;
    }

    /**
     * 拍摄内容图片加隐藏水印。
     *
     * @param hiddenWatermask 隐藏水印字符串
     */
    public CwLiveConfig hiddenWatermask(String hiddenWatermask) {
        this.hiddenWatermask = hiddenWatermask;
        return this;
    }

    /**
     * 动作活体底部提示语
     */

    public String getBottomTipsString() {
        return bottomTipsString;
    }

    /**
     * 动作活体底部提示语
     */
    public CwLiveConfig bottomTipsString(String bottomTipsString) {
        this.bottomTipsString = bottomTipsString;
        return this;
    }

    public IEnc getFaceParamsEnc() {
        return faceParamsEnc;
    }

    /**
     * Replaces the default Base64Enc. Passing null stores null.
     */
    public CwLiveConfig faceParamsEnc(IEnc faceParamsEnc) {
        this.faceParamsEnc = faceParamsEnc;
        return this;
    }

    /**
     * Each of the three callbacks is transient, so clone shares it by reference but it is null on
     * a deserialized copy.
     */
    public FrontLiveCallback getFrontLiveCallback() {
        return frontLiveCallback;
    }

    public CwLiveConfig frontLiveCallback(FrontLiveCallback frontLiveCallback) {
        this.frontLiveCallback = frontLiveCallback;
        return this;
    }

    public ResultCallBack getResultCallBack() {
        return resultCallBack;
    }

    public CwLiveConfig resultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        return this;
    }

    public FrontDetectCallback getFrontDetectCallback() {
        return frontDetectCallback;
    }

    public CwLiveConfig frontDetectCallback(FrontDetectCallback frontDetectCallback) {
        this.frontDetectCallback = frontDetectCallback;
        return this;
    }
    //内部方法

    /**
     * 是否是单一攻击模式
     */
    public boolean isFrontHack() {
        // Reads through getHackMode, so this is true only when hackMode is 1. With the default of
        // 2 it is false.
        return getHackMode() == 1;
    }

    /**
     * 根据配置产生动作活体动作列表
     * <p>
     * 生成的规则为
     * 第一个必定是1
     * 随机时从备选列表中打乱后取actionCount个动作
     * 不随机时为用户配置的前actionCount个动作
     */
    public List<Integer> getRandomActionList() {
        // A null list is replaced by an immutable empty list and written back to the field, so
        // this call and later calls take the no-candidate path without shuffling.
        if (actionList == null) {
            actionList = Collections.emptyList();
        }
        List<Integer> actionNo = null;
        // Selection runs only when there is at least one candidate and a nonzero count. Otherwise
        // the result is just [1].
        final boolean isCanRandom = !(actionCount == 0 || actionList.isEmpty());
        if (isCanRandom) {

            // The clamped count is written back to the field. For example, a count of 5 with 4
            // candidates becomes 4 for this call and later ones, and toString and clone then
            // report 4.
            actionCount = Math.min(actionList.size(), actionCount);

            // In ordered mode, the list [2,4,16,8] with count 3 gives [1,2,4,16], and actionList
            // is not reordered.
            if (!isRandomAction()) {
                actionNo = new ArrayList<>(8);
                actionNo.add(0, 1);
                actionNo.addAll(actionList.subList(0, actionCount));
            } else {
                // Group balancing applies only to counts from 2 to 4. A count of 1, or one above
                // 4, goes to the plain shuffle below.
                if (1 < actionCount && actionCount <= 4) {
                    // 备选列表中是否含有各组动作
                    boolean option1 = actionList.contains(2) || actionList.contains(4);
                    boolean option2 = actionList.contains(16) || actionList.contains(8);

                    // When both pairs are present, the list is reshuffled until the first
                    // actionCount entries hold one action from each pair. Such an order exists
                    // because the count is at least 2, so the loop ends after a random number of
                    // rounds. With the default four candidates and a count of 3, any three picks
                    // include both pairs, so the first shuffle is kept, for example [16,2,8].
                    if (option1 && option2) {
                        boolean isOk = false;
                        while (!isOk) {
                            Collections.shuffle(actionList);
                            // The subList view is copied so that later shuffles of actionList
                            // cannot change the list returned here.
                            actionNo = new ArrayList<>(actionList.subList(0, actionCount));
                            // 确保两组动作都有包含
                            isOk = (actionNo.contains(2) || actionNo.contains(4))
                                    && (actionNo.contains(16) || actionNo.contains(8));
                        }

                    } else if (option1) {
                        // Only the 2/4 pair is present, so the list is shuffled until at least one
                        // of those two actions falls within the first actionCount entries.
                        boolean isOk = false;
                        while (!isOk) {
                            Collections.shuffle(actionList);
                            actionNo = new ArrayList<>(actionList.subList(0, actionCount));
                            // 确保包含该组动作
                            isOk = actionNo.contains(2) || actionNo.contains(4);
                        }

                    } else if (option2) {
                        // The same as above for the 16/8 pair, when only that pair is among the
                        // candidates.
                        boolean isOk = false;
                        while (!isOk) {
                            Collections.shuffle(actionList);
                            actionNo = new ArrayList<>(actionList.subList(0, actionCount));
                            // 确保包含该组动作
                            isOk = actionNo.contains(16) || actionNo.contains(8);
                        }

                    } else { // 两组动作都没有，所以不检测
                        // Neither pair is present, so the first shuffle is kept as it is.
                        Collections.shuffle(actionList);
                        actionNo = new ArrayList<>(actionList.subList(0, actionCount));
                    }
                } else {
                    // 动作数为1或大于4时直接随机
                    Collections.shuffle(actionList);
                    actionNo = new ArrayList<>(actionList.subList(0, actionCount));
                }
                if (null == actionNo) {
                    actionNo = new ArrayList<>();
                }
                // Both modes put 1 at index 0, so in this branch the result has actionCount + 1
                // entries, for example [1,16,2,8] for a count of 3.
                actionNo.add(0, 1);
            }
        } else {
            // With no candidates or a count of 0, the result is [1], built as a new mutable list
            // on each call.
            actionNo = new ArrayList<>(8);
            actionNo.add(0, 1);
        }

        return actionNo;
    }

    public void startActivty(Context context, Class activityClass) {
        // Passes this config by reference to Builder, together with the activity class to open.
        Builder.startLiveActivty(context, this, activityClass);
    }

    /**
     * A static pass-through to Builder that reads no config state.
     */
    public static void setFaceResult(Context context, int result) {
        Builder.setFaceResult(context, result);
    }

    @Override
    public String toString() {
        // Lists the plain settings except checkRuntimeEnvironment, hiddenWatermask and
        // bottomTipsString. showSuccessResultPage is printed under the label showResultPage.
        return "CwLiveConfig{" +
                "licence='" + licence + '\'' +
                ", faceHackCount=" + faceHackCount +
                ", isLiveByFlashColors=" + isLiveByFlashColors +
                ", actionGroup=" + actionGroup +
                ", actionCount=" + actionCount +
                ", actionList=" + actionList +
                ", randomAction=" + randomAction +
                ", returnActionPic=" + returnActionPic +
                ", prepareStageTimeout=" + prepareStageTimeout +
                ", actionStageTimeout=" + actionStageTimeout +
                ", playSound=" + playSound +
                ", hackMode=" + hackMode +
                ", showReadyPage=" + showReadyPage +
                ", showResultPage=" + showSuccessResultPage +
                ", showFailResultPage=" + showFailResultPage +
                ", facing=" + facing +
                ", saveLogoPath='" + saveLogoPath + '\'' +
                ", imageCompressionRatio=" + imageCompressionRatio +
                '}';
    }

    /**
     * A source-retention marker with no members. It documents the parameter of hackMode(int) but
     * does not check its value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HackMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionCount {
    }

    /**
     * Builds a new instance field by field instead of calling super.clone. actionList gets its own
     * ArrayList, so shuffling one config leaves the other in its order. The Class, the encoder and
     * the callbacks are shared by reference.
     */
    @Override
    public CwLiveConfig clone() {
        CwLiveConfig config = new CwLiveConfig();
        config.licence = licence;
        config.checkRuntimeEnvironment = checkRuntimeEnvironment;
        config.faceHackCount = faceHackCount;
        config.isLiveByFlashColors = isLiveByFlashColors;
        config.actionGroup = actionGroup;
        config.actionCount = actionCount;
        config.actionList = new ArrayList<>(actionList);
        config.randomAction = randomAction;
        config.returnActionPic = returnActionPic;
        config.prepareStageTimeout = prepareStageTimeout;
        config.actionStageTimeout = actionStageTimeout;
        config.playSound = playSound;
        config.hackMode = hackMode;
        config.showReadyPage = showReadyPage;
        config.showSuccessResultPage = showSuccessResultPage;
        config.showFailResultPage = showFailResultPage;
        config.facing = facing;
        config.saveLogoPath = saveLogoPath;
        config.imageCompressionRatio = imageCompressionRatio;
        config.hiddenWatermask = hiddenWatermask;
        config.bottomTipsString = bottomTipsString;
        config.fragmentClass = fragmentClass;
        config.faceParamsEnc = faceParamsEnc;
        config.frontLiveCallback = frontLiveCallback;
        config.resultCallBack = resultCallBack;
        config.frontDetectCallback = frontDetectCallback;
        return config;
    }
}
