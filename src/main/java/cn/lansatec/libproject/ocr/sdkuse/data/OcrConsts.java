package cn.lansatec.libproject.ocr.sdkuse.data;

/**
 * 结果常量 设置
 *
 * 身份证：分数低于0.7时缓存，缓存满3次后从缓存中选取结果
 *
 * 银行卡：分数低于0.7时分中层（0.6以上）和低层（0.5以上）缓存，中层满3次或低层满8次后从缓存中选取结果
 *
 */
public class OcrConsts {
    /** 是否绘制缓存图标 */
    public static  boolean IS_DRAW_CACHE_ICON = false;

    /** 身份证 直接输出结果的分数 */
    public static  float ImmediateIdScore = 0.7f;

    /** 身份证 最小存储（正）*/
    public static  float MinScoreIdFront = 0.65f;

    /** 身份证 最小存储（反）*/
    public static  float MinScoreIdBack = 0.65f;

    /** 银行卡 直接输出结果的分数 */
    public static  float ImmediateBankScore = 0.7f;

    /** 银行卡 最小存储（中层）*/
    public static  float MinScoreBankMid = 0.6f;

    /** 银行卡 最小存储（低层）*/
    public static  float MinScoreBankLow = 0.5f;

    /** 身份证：最大缓存数 */
    public static  int MAX_CACHE_SIZE_IDCARD = 3;

    /** 银行卡：中层最大缓存数 */
    public static  int MAX_CACHE_SIZE_BANKCARD_MID = 3;

    /** 银行卡：低层最大缓存数 */
    public static  int MAX_CACHE_SIZE_BANKCARD_LOW = 8;
}
