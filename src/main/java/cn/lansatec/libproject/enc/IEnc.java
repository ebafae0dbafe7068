package cn.lansatec.libproject.enc;

/**
 * Encodes the best faces and their key points into the face_params (hack params) text:
 * image + faceInfoMark + info, faces joined with faceMark.
 */
public interface IEnc {

    String encodeImage(byte[] image);

    String encodeString(String text);

    /**
     * Separates a face image from its info.
     */
    String getFaceInfoSplicingMark();

    /**
     * Separates one face from the next.
     */
    String getFaceSplicingMark();
}
