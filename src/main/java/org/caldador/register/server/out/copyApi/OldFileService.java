/*
 * Declares picture and file uploads for the older interface. Uploads can start from a path or from
 * a stream, and most return FileItem lists. An older picture upload returns lists of keyed detail
 * maps. Other calls save upload records and submit a business's documents. Every result is
 * delivered through an Observable.
 */
package org.caldador.register.server.out.copyApi;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HelpDeep;
import org.caldador.register.entry.responce.FileItem;
import org.caldador.register.entry.responce.OldUploadPicResponceItemDetail;
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity;
import org.caldador.register.entry.responce.old.DataUploadResponseEntity;

import rx.Observable;

/**
 * 用于兼容老版接口图片上传
 */
public interface OldFileService {
    @CnName("上传图片")
    Observable<List<FileItem>> sendFile(String path);

    /**
     * Unlike sendFile, the caller supplies mediaType explicitly.
     */
    @CnName("上传文件")
    Observable<List<FileItem>> sendOtherFile(String path,String mediaType);

    /**
     * Stream form of sendOtherFile. length is passed separately because an InputStream cannot report
     * its length.
     */
    @CnName("上传文件")
    @HelpDeep(HelpDeep.ALL)
    Observable<List<FileItem>> sendInputOtherFile(InputStream input,long length,String mediaType);

    /**
     * Takes the same path input as sendFile, but each list entry maps string keys to
     * OldUploadPicResponceItemDetail.
     */
    @CnName("上传图片")
    Observable<List<Map<String,OldUploadPicResponceItemDetail>>> oldSendFile(String path);

    @CnName("保存图片")
    Observable<Boolean> oldSaveFile(DataUploadResponseEntity file, List<DataUploadPictureResponseEntity> records);

    /**
     * Takes only businessId and emits a bare Boolean, whereas UploadFileService.filesubmit wraps
     * its Boolean in BaseState.
     */
    @CnName("提交")
    Observable<Boolean> submitDocList(String businessId);
}
