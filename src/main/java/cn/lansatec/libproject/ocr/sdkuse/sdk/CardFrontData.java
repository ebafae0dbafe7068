/*
 * Holds one card found by a detector (IDetectBase.doWork returns it) for a recogniser
 * (IRecogBase.doWork) to read; every value is set once in the constructor and only read back
 * through the getters.
 */
package cn.lansatec.libproject.ocr.sdkuse.sdk;

/**
 * A detected card: the aligned card image and the face image cut from it (both BGR), with the
 * detection score and the card side flag.
 */
public class CardFrontData {

    private final int cardFlag;
    private final float score;
    /**
     * The byte arrays are stored and handed out as given, not copied, so a change to one is seen
     * by every later reader.
     */
    private final byte[] cardImgData;
    /**
     * Width and height are in pixels of cardImgData; at 3 bytes per BGR pixel a 3 x 2 image holds
     * 18 bytes.
     */
    private final int cardWidth;
    private final int cardHeight;
    private final byte[] faceImgData;
    private final int faceWidth;
    private final int faceHeight;

    public CardFrontData(int cardFlag, float score, byte[] cardImgData, int cardWidth, int cardHeight,
                         byte[] faceImgData, int faceWidth, int faceHeight) {
        this.cardFlag = cardFlag;
        this.score = score;
        this.cardImgData = cardImgData;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.faceImgData = faceImgData;
        this.faceWidth = faceWidth;
        this.faceHeight = faceHeight;
    }

    public int getCardFlag() {
        return cardFlag;
    }

    public float getScore() {
        return score;
    }

    public byte[] getCardImgData() {
        return cardImgData;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public byte[] getFaceImgData() {
        return faceImgData;
    }

    public int getFaceWidth() {
        return faceWidth;
    }

    public int getFaceHeight() {
        return faceHeight;
    }
}
