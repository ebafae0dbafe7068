// Stand-in for the private library com.wzg.kotlinlib.util: the app's folders on external storage and
// the kind of a file by its name.
package com.wzg.kotlinlib.util;

import android.os.Environment;

public class FileUtils {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/register/";

    /** Downloaded files, ending with a separator. */
    public static final String DOWNLOAD_FILE_PATH = ROOT + "download/";

    /** Cached images, cleared when the home screen starts. */
    public static final String IMAGE_CACHE = ROOT + "image/";

    /**
     * The kind of file by its extension, or null for any other.
     */
    public static FileType getType(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".pdf")) return FileType.PDF;
        if (name.endsWith(".xls") || name.endsWith(".doc")) return FileType.XLS_DOC;
        if (name.endsWith(".xlsx") || name.endsWith(".docx")) return FileType.XLSX_DOCX;
        return null;
    }
}
