/*
 * Declares file operations on a record identified by gid: merging pictures, listing files by
 * category or as before, after or all lists, deleting, checking whether upload is allowed,
 * submitting, and building file records. Most results are string-keyed maps, while getAllList
 * returns a list of them.
 */
package org.caldador.register.server.out.api;

import java.util.List;
import java.util.Map;

public interface UploadFileService {
    // 合并图片
    Map<String,Object> mergePic(@ParameterName("gid")String gid, @ParameterName("fId")String fId, @ParameterName("refId") String refId, @ParameterName("refText") String refText, @ParameterName("categoryId")String categoryId, @ParameterName("sn")String sn, @ParameterName("dataType")String dataType, @ParameterName("srcId")String srcId);

    Map<String,Object> getFileListByCategory(@ParameterName("gid") String gid, @ParameterName("categoryId") String categoryId);

    Map<String,Object> getBeforeList(@ParameterName("gid") String gid);

    Map<String,Object> getAfterList(@ParameterName("gid") String gid);

    List<Map<String,Object>> getAllList(@ParameterName("gid") String gid);

    Map<String,String> delFile(@ParameterName("gid") String gid, @ParameterName("fId") String fId);

    /**
     * 获取上传状况
     * @param gid
     * @return
     */
    Map<String,Object> isCanUpload(@ParameterName("gid") String gid);

    /**
     * 提交
     * @param gid
     * @return
     */
    Map<String,Object> submit(@ParameterName("gid") String gid);

    /**
     * The only builder here that takes a fileId with no refId, categoryId or sn.
     */
    public Map<String,Object> buildCustomDocRecord(@ParameterName("gid")String gid, @ParameterName("fId")String fId, @ParameterName("fileId")String fileId);

    /**
     * The thumbnail argument is named "thumbfileid" in lower case, unlike the Java parameter
     * thumbFileId, so any lookup by ParameterName must use that exact spelling.
     */
    Map<String,String> buildFileRecord(@ParameterName("gid")String gid, @ParameterName("fId")String fId, @ParameterName("refId")String refId, @ParameterName("refText")String refText, @ParameterName("categoryId")String categoryId, @ParameterName("fileId")String fileId, @ParameterName("thumbfileid")String thumbFileId, @ParameterName("dataType")String dataType, @ParameterName("sn")String sn);
}
