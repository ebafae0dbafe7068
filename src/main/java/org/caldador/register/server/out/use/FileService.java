/*
 * Declares a Retrofit client for file traffic. It has two multipart uploads to two separate upload
 * paths, and two calls on the shared API path that take a map body and decode a Boolean.
 */
package org.caldador.register.server.out.use;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.responce.FileItem;
import org.caldador.register.entry.responce.OldUploadPicResponceItemDetail;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface FileService {
    /**
     * Every part in the list goes out in one multipart request, and the reply is decoded as a list
     * of FileItem.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @Multipart
    @POST("front/upload.do")
    Observable<List<FileItem>> sendFile(@Part List<MultipartBody.Part> parts);

    /**
     * Sends exactly one part and decodes the reply as a list of maps from string keys to
     * OldUploadPicResponceItemDetail.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @Multipart
    @POST("mobile/upload.do")
    Observable<List<Map<String, OldUploadPicResponceItemDetail>>> oldSendFile(@Part MultipartBody.Part part);


    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("wdDocPicServiceImp.submitDocList")
    Observable<Boolean> submitDocList(@Body Map<String, String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("wdDocPicServiceImp.saveDoc")
    Observable<Boolean> saveDoc(@Body Map<String, Object> param);

}
