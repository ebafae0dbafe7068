/*
 * Declares a Retrofit client for an upload workflow. Every method posts a string-to-string map to
 * the same API path with the same fixed headers and returns an RxJava 1 Observable. @ReqMethod
 * comes first here, unlike the sibling clients, but annotation order on a method has no effect.
 * Four replies come wrapped in BaseState with a type argument. buildCustomDocRecord,
 * buildFileRecord and mergePic all decode into FileMergerRes.
 */
package org.caldador.register.server.out.use;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.responce.fileupload.BaseState;
import org.caldador.register.entry.responce.fileupload.CategoryFileInfoItem;
import org.caldador.register.entry.responce.fileupload.DomState;
import org.caldador.register.entry.responce.fileupload.FileInfoStateItem;
import org.caldador.register.entry.responce.fileupload.FileMergerRes;
import org.caldador.register.entry.responce.fileupload.FileStateItem;
import org.caldador.register.entry.responce.fileupload.FileUploadDetail;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface FileUploadService {

    /**
     * The reply is decoded as a map from string keys to lists of CategoryFileInfoItem. A caller
     * looks up each group by its key rather than indexing one flat list.
     */
    @ReqMethod("ebaicUploadFileService.getCategoryFileInfo")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Map<String, List<CategoryFileInfoItem>>> getCategoryFileInfo(@Body Map<String, String> param);

    @ReqMethod("ebaicUploadFileService.buildCustomDocRecord")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<FileMergerRes> buildCustomDocRecord(@Body Map<String, String> param);

    @ReqMethod("ebaicUploadFileService.getUploadList")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<FileInfoStateItem>> getUploadList(@Body Map<String, String> param);

    /**
     * delFile and submit both return BaseState<Boolean>. The boolean arrives inside that wrapper,
     * so callers unwrap it rather than reading it directly.
     */
    @ReqMethod("ebaicUploadFileService.delFile")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> delFile(@Body Map<String, String> param);

    @ReqMethod("ebaicUploadFileService.buildFileRecord")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<FileMergerRes> buildFileRecord(@Body Map<String, String> param);

    @ReqMethod("ebaicUploadFileService.isDownloadPDF")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<DomState> isDownloadPDF(@Body Map<String, String> param);

    @ReqMethod("ebaicUploadFileService.getCategoryConfigInfo")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<FileUploadDetail> getCategoryConfigInfo(@Body Map<String, String> param);

    /**
     * The reply wraps a FileStateItem in BaseState, the same wrapper used by getUploadList,
     * delFile and submit.
     */
    @ReqMethod("ebaicUploadFileService.isCanUpload")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<FileStateItem>> isCanUpload(@Body Map<String, String> param);

    @ReqMethod("ebaicUploadFileService.mergePic")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<FileMergerRes> mergePic(@Body Map<String, String> param);

    @ReqMethod("ebaicUploadFileService.submit")
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>>  submit(@Body Map<String, String> param);
}
