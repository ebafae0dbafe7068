/*
 * Wraps one CwFace detection result, kept as the constructor got it.
 */
package cn.lansatec.sdk.entity.live;

import lansatec.live.struct.CwFace;

/**
 * 检测到的一张人脸
 */
public class FaceInfo {
    private final CwFace face;

    public FaceInfo(CwFace face) {
        this.face = face;
    }
}
