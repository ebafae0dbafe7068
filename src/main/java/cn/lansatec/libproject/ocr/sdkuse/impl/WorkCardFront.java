/*
 * Runs card detection on a camera frame and decides which detected frame to pass on, based on its
 * score. Low-scoring frames clear every cache. Bank cards (flag 2) between the mid and immediate
 * thresholds go to a mid tier, and lower ones go to a low tier. ID front and back (flags 0 and 1)
 * share the low tier. A frame at or above the immediate score is returned at once; otherwise null
 * is returned until a tier fills, and then the best cached frame is returned. The caches live
 * across calls, so one instance holds state for a single capture stream.
 */
package cn.lansatec.libproject.ocr.sdkuse.impl;

import lansatec.ocr.api.CardFrontApi;
import lansatec.ocr.define.CwCardFlag;
import lansatec.ocr.define.CwCardFloat;
import lansatec.ocr.define.CwCardInt;
import lansatec.ocr.define.CwHandle;

import cn.lansatec.libproject.ocr.sdkuse.data.OcrConsts;
import cn.lansatec.libproject.ocr.sdkuse.sdk.CardFrontData;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IDetectBase;
import cn.lansatec.libproject.ocr.sdkuse.sdk.IDetectInterface;
import cn.lansatec.util.Logs;

import java.io.ByteArrayOutputStream;

public class WorkCardFront implements IDetectBase {
    final String TAG = "WorkCardFront";

    /* 中层缓存最好 */
    CardFrontData mSelectCacheMid = null;
    /* 低层缓存次好 */
    CardFrontData mSelectCacheLow = null;
    /* 计数累加 */
    int mCacheCountMid = 0;
    /**
     * The counts cover every cached frame, not just the kept one. A low-tier bank frame resets the
     * mid count, but mid frames leave the low count alone.
     */
    int mCacheCountLow = 0;

    IDetectInterface _detect_callback = null;

    @Override
    public void setDetectCallBack(IDetectInterface callBack) {
        _detect_callback = callBack;
    }

    protected void cacheClearMid() {
        this.mSelectCacheMid = null;
        this.mCacheCountMid = 0;
    }

    protected void cacheClearLow() {
        this.mSelectCacheLow = null;
        this.mCacheCountLow = 0;
    }

    /**
     * Only the highest score is kept. The comparison is strict, so a later frame with an equal
     * score does not replace the earlier one.
     */
    protected void cacheSetMid(CardFrontData data) {
        this.mCacheCountMid++;
        if (this.mSelectCacheMid == null) {
            this.mSelectCacheMid = data;
        } else
        /* 更新更好的结果 */
        if (this.mSelectCacheMid.getScore() < data.getScore()) {
            this.mSelectCacheMid = data;
        }
    }

    protected void cacheSetLow(CardFrontData data) {
        this.mCacheCountLow++;
        if (this.mSelectCacheLow == null) {
            this.mSelectCacheLow = data;
        } else
        /* 更新更好的结果 */
        if (this.mSelectCacheLow.getScore() < data.getScore()) {
            this.mSelectCacheLow = data;
        }
    }

    @Override
    public Object doWork(long nativeHandle, byte[] nv21,
                         int img_width, int img_height, int img_format, int rotateDegree,
                         int flipped, int mirrored, int cardflag, int cardwork_flag) {
        /* 获取SDK句柄 */
        CwHandle handle = new CwHandle();
        handle.setHandle(nativeHandle);
        if (handle == null || handle.getHandle() == 0) {
            Logs.E(TAG, "failed：没有句柄");
            return null;
        }
        /* 设置当前卡证检测类型 */
        CardFrontApi.getInstance().setCardType(handle, new CwCardFlag(cardwork_flag));

        /* 执行检测操作 */
        int ret;
        // 准备结果输出
        CwCardFloat cardScore = new CwCardFloat();
        // These output holders are filled by detect: the aligned card image, its size and score,
        // and a head image with its size.
        ByteArrayOutputStream outCardImage = new ByteArrayOutputStream(); // 对齐图
        CwCardInt nOutImageWidht = new CwCardInt();
        CwCardInt nOutImageHeight = new CwCardInt();

        ByteArrayOutputStream outHeadImage = new ByteArrayOutputStream(); // 头像对齐图
        CwCardInt nOutHeadWidht = new CwCardInt();
        CwCardInt nOutHeadHeight = new CwCardInt();

        try {
            ret =
                    CardFrontApi.getInstance().detect(handle, nv21, img_width, img_height, img_format, rotateDegree,
                            flipped, mirrored, cardflag,
                            outCardImage, nOutImageWidht, nOutImageHeight, cardScore,
                            outHeadImage, nOutHeadWidht, nOutHeadHeight);
        } catch (Exception e) {
            Logs.E(TAG, "" + e.getMessage());
            e.printStackTrace();
            // An exception is treated like a failed detection, so the frame is dropped without
            // touching the caches.
            ret = -1;
        }

        if (ret != 0) {
            /* 若当前帧未经过检测则直接返回 */
            return null;
        }

        float finalScore = cardScore.value;
        Logs.E(TAG, String.format("score = %.2f", finalScore));

        if (_detect_callback != null) {
            // The score is reported for every detected frame, before the threshold filters run.
            _detect_callback.onDetectScore(finalScore);
        }

        /* 卡证分数最低为结果过滤 */
        if (2 == cardwork_flag) {
            // A bank frame below the low floor, for example 0.45, clears both tiers, so cached
            // frames must arrive without a drop below the floor in between.
            if (finalScore < OcrConsts.MinScoreBankLow) {
                /* 清理缓存 然后重新检测 */
                this.cacheClearMid();
                this.cacheClearLow();
                Logs.E(TAG, String.format("重置发现分数 = %.2f", finalScore));
                return null;
            }
        } else if (cardwork_flag == 0) {
            // The front and back floors work the same way, each with its own threshold.
            if (finalScore < OcrConsts.MinScoreIdFront) {
                /* 清理缓存 然后重新检测 */
                this.cacheClearMid();
                this.cacheClearLow();
                Logs.E(TAG, String.format("重置发现分数 = %.2f", finalScore));
                return null;
            }
        } else if (1 == cardwork_flag) {
            if (finalScore < OcrConsts.MinScoreIdBack) {
                /* 清理缓存 然后重新检测 */
                this.cacheClearMid();
                this.cacheClearLow();
                Logs.E(TAG, String.format("重置发现分数 = %.2f", finalScore));
                return null;
            }
        }


        /* 对齐图数据为空则直接返回 */
        if (outCardImage.size() <= 0) {
            // A frame whose aligned image is empty is dropped, but the caches are kept.
            Logs.E(TAG, "failed：身份图像数据异常");
            return null;
        }

        CardFrontData data = new CardFrontData(cardwork_flag, cardScore.value,
                outCardImage.toByteArray(), nOutImageWidht.value, nOutImageHeight.value,
                outHeadImage.toByteArray(), nOutHeadWidht.value, nOutHeadHeight.value);

        // The loop runs once; break skips caching and falls through to the final clear-and-return
        // with the current frame.
        do
        {
            // Caching is skipped when both bank limits are 1 or less. Flags other than 0, 1 and 2
            // skip both the score filter and the cache, and are returned directly.
            if (2 == cardwork_flag) {
                /* 启用缓存 */
                if (OcrConsts.MAX_CACHE_SIZE_BANKCARD_LOW > 1 ||
                        OcrConsts.MAX_CACHE_SIZE_BANKCARD_MID > 1) {
                    /* 立即结果 */
                    if (finalScore >= OcrConsts.ImmediateBankScore) {
                        break;
                    }
                    /* 中层处理 */
                    if (OcrConsts.MinScoreBankMid <= finalScore && finalScore < OcrConsts.ImmediateBankScore) {
                        // Worked values: 0.72 is returned at once; 0.65 goes to the mid tier; 0.55
                        // clears the mid tier and goes to the low tier.
                        cacheSetMid(data);
                        Logs.E(TAG, "已缓存中层");
                    } else
                    /* 低层处理 */
                    {
                        cacheClearMid();
                        cacheSetLow(data);
                        Logs.E(TAG, "已缓存低层");
                    }

                    Logs.E(TAG, String.format("当前低层缓存数=%d 中层缓存数=%d", this.mCacheCountLow, this.mCacheCountMid));
                    if (_detect_callback != null) {
                        // The callback receives the larger of the two counts.
                        _detect_callback.onCacheSize(Math.max(this.mCacheCountLow, this.mCacheCountMid), finalScore);
                    }

                    data = null;
                    // The mid tier is checked first, so it wins when both tiers are full. For
                    // example, mid frames 0.62, 0.68 and 0.64 make the third call return the 0.68
                    // frame.
                    if (this.mCacheCountMid >= OcrConsts.MAX_CACHE_SIZE_BANKCARD_MID) {
                        data = mSelectCacheMid;
                        Logs.E(TAG, "使用中层缓存");
                    } else if (this.mCacheCountLow >= OcrConsts.MAX_CACHE_SIZE_BANKCARD_LOW) {
                        data = mSelectCacheLow;
                        Logs.E(TAG, "使用低层缓存");
                    }

                    if (data == null) {
                        Logs.E(TAG, "未匹配缓存");
                        return null;
                    }
                    Logs.E(TAG, String.format("选择分数 = %.2f", data.getScore()));
                }
            } else if (cardwork_flag == 0 || cardwork_flag == 1) {
                /* 启用缓存 */
                if (OcrConsts.MAX_CACHE_SIZE_IDCARD > 1) {
                    /* 立即结果 */
                    if (finalScore >= OcrConsts.ImmediateIdScore) {
                        break;
                    }
                    // Example: ID scores 0.66, 0.69 and 0.67 return null twice; the third call
                    // returns the 0.69 frame.
                    cacheSetLow(data);
                    Logs.E(TAG, String.format("当前缓存数=%d", this.mCacheCountLow));
                    if (_detect_callback != null) {
                        _detect_callback.onCacheSize(this.mCacheCountLow, finalScore);
                    }

                    if (this.mCacheCountLow < OcrConsts.MAX_CACHE_SIZE_IDCARD) {
                        Logs.E(TAG, "已缓存");
                        return null;
                    } else {
                        data = mSelectCacheLow;
                        Logs.E(TAG, String.format("选择分数 = %.2f", data.getScore()));
                    }
                }
            }
        } while (false);

        // Both tiers are cleared after any result, so the next card starts counting from zero.
        this.cacheClearMid();
        this.cacheClearLow();
        Logs.E(TAG, "end " + data.getScore());
        return data;
    }
}
