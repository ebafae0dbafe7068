package cn.lansatec.libproject.entity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Result of a passed liveness run: the best face images (JPEG), the clipped face of the first one,
 * the key-point text of each face and the encoded hack parameters for a server check.
 */
public class LiveInfo {

    private final ArrayList<byte[]> faceDataList;
    private final ArrayList<byte[]> faceClipDataList;
    private final ArrayList<String> faceInfoList;
    private final byte[] watermaskBestface;
    private final Map<String, Object> liveDataMap;
    private final String hackParams;

    public LiveInfo(ArrayList<byte[]> faceDataList, ArrayList<byte[]> faceClipDataList,
                    ArrayList<String> faceInfoList, byte[] watermaskBestface,
                    Map<String, Object> liveDataMap, String hackParams) {
        this.faceDataList = faceDataList;
        this.faceClipDataList = faceClipDataList;
        this.faceInfoList = faceInfoList;
        this.watermaskBestface = watermaskBestface;
        this.liveDataMap = liveDataMap;
        this.hackParams = hackParams;
    }

    public ArrayList<byte[]> getFaceDataList() {
        return faceDataList;
    }

    public ArrayList<byte[]> getFaceClipDataList() {
        return faceClipDataList;
    }

    public ArrayList<String> getFaceInfoList() {
        return faceInfoList;
    }

    public byte[] getWatermaskBestface() {
        return watermaskBestface;
    }

    public Map<String, Object> getLiveDataMap() {
        return liveDataMap;
    }

    public String getHackParams() {
        return hackParams;
    }

    /**
     * The first best face, or null when there is none.
     */
    public byte[] getBestFace() {
        return faceDataList == null || faceDataList.isEmpty() ? null : faceDataList.get(0);
    }
}
