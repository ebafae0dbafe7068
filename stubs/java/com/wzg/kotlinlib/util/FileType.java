// Stand-in for the private library com.wzg.kotlinlib.util: the kinds of downloaded file the web pages
// open (FileUtils.getType).
package com.wzg.kotlinlib.util;

public enum FileType {
    PDF,
    XLS_DOC,
    XLSX_DOCX
}
