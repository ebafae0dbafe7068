/*
 * Declares a business's file-upload workflow as RxJava Observables. It checks upload and PDF
 * state, lists files and configuration by category, and deletes files. It builds records from
 * uploaded files or merged pictures and finally submits the business. In isDownloadPDF and
 * getCategoryFileInfo, businessId is tagged with the runtime name gid, so the reflected name
 * differs from the Java name.
 */
package org.caldador.register.server.out.copyApi;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HelpDeep;
import org.caldador.register.entry.responce.FileItem;
import org.caldador.register.entry.responce.fileupload.BaseState;
import org.caldador.register.entry.responce.fileupload.CategoryFileInfoItem;
import org.caldador.register.entry.responce.fileupload.DomState;
import org.caldador.register.entry.responce.fileupload.FileInfoStateItem;
import org.caldador.register.entry.responce.fileupload.FileMergerRes;
import org.caldador.register.entry.responce.fileupload.FileStateItem;
import org.caldador.register.entry.responce.fileupload.FileUploadDetail;
import org.caldador.register.entry.responce.fileupload.FileUploadDetailItem;

import rx.Observable;

public interface UploadFileService {

    @CnName("获取信息")
    Observable<DomState> isDownloadPDF(@ParameterName("gid") String businessId);

    /**
     * categoryIds carries the runtime name type, while businessId has no ParameterName tag.
     */
    @CnName("获取信息")
    @HelpDeep(HelpDeep.NET_THREAD)
    Observable<BaseState<FileInfoStateItem>> getUploadList(String businessId,@ParameterName("type") String categoryIds);

    @CnName("获取信息")
    Observable<BaseState<FileStateItem>> isCanUpload(String businessId);

    /**
     * Deletes fId within businessId and wraps the Boolean result in BaseState.
     */
    @CnName("删除")
    Observable<BaseState<Boolean>> delFile(String businessId,String fId);

    @CnName("获取信息")
    @HelpDeep(HelpDeep.NET_THREAD)
    Observable<FileUploadDetail> getCategoryConfigInfo(String businessId,String categoryId);

    /**
     * The result maps strings to lists of CategoryFileInfoItem.
     */
    @CnName("获取信息")
    @HelpDeep(HelpDeep.NET_THREAD)
    Observable<Map<String,List<CategoryFileInfoItem>>> getCategoryFileInfo(@ParameterName("gid") String businessId,@ParameterName("categoryId") String categoryId);

    /**
     * The leading arguments match mergePic, but this takes a serial number and a FileItem where
     * mergePic takes two file ids.
     */
    @CnName("保存")
    Observable<FileMergerRes> buildFileRecord(String businessId,String categoryId,FileUploadDetailItem detailItem,String fId,String sn,FileItem fileItem);

    /**
     * Shares its first four arguments with buildFileRecord, but instead of a serial number and
     * FileItem it takes the two file ids file1 and file2.
     */
    @CnName("合并")
    Observable<FileMergerRes> mergePic(String businessId,String categoryId,FileUploadDetailItem detailItem,String fId,String file1,String file2);
    /**
     * Needs only the business, fId and fileId, with no categoryId or detail item.
     */
    @CnName("保存")
    Observable<FileMergerRes> buildCustomDocRecord(String businessId,String fId,String fileId);

    /**
     * Emits BaseState<Boolean> for the whole businessId, after the record-building calls above.
     */
    @CnName("提交")
    Observable<BaseState<Boolean>> filesubmit(String businessId);
}
