// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): file writing.
package cn.lansatec.util;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bytes to the file at path, replacing its content.
     *
     * @return whether the file was written
     */
    public static boolean writeByteArrayToFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LoggerUtil.e("writeByteArrayToFile " + path + ": " + e.getMessage());
            return false;
        }
    }
}
