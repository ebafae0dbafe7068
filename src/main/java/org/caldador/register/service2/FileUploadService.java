/*
 * Declares a Retrofit client for image uploads, face comparison and a version check, with Retrofit
 * building the implementation at runtime from these annotations. Each operation has its own path,
 * and every method sends the same two static headers. Every method returns an rx Observable of
 * ResultRes<String>, so callers unwrap one envelope whatever the endpoint.
 */
package org.caldador.register.service2;

import java.util.Map;

import org.caldador.register.entry.request.EntImageRequest;
import org.caldador.register.entry.request.HandImageRequest;
import org.caldador.register.entry.request.IdCardUploadRequest;
import org.caldador.register.entry.request.LiveStateImmiRequest;
import org.caldador.register.entry.request.LiveStateRequest;
import org.caldador.register.entry.responce.web.ResultRes;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FileUploadService {
    /**
     * The sign image and the photo below take the same EntImageRequest body and differ only in
     * path, so one request object fits either call.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/confirm/uploadSign.do")
    Observable<ResultRes<String>> uploadSign(@Body EntImageRequest body);

    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/confirm/uploadPhoto.do")
    Observable<ResultRes<String>> uploadPhoto(@Body EntImageRequest body);

    /**
     * confirmFaceCompare, under the confirm group, takes an EntImageRequest, while compareFace
     * below, under identity, takes a LiveStateRequest, so the two cannot share a body.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/confirm/faceCompare.do")
    Observable<ResultRes<String>> confirmFaceCompare(@Body EntImageRequest body);

    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/identity/saveBlicImg.do")
    Observable<ResultRes<String>> saveBlicImage(@Body HandImageRequest body);

    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/identity/uploadHandCert.do")
    Observable<ResultRes<String>> uploadHandCert(@Body HandImageRequest body);

    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/identity/uiasImmiFaceImg.do")
    Observable<ResultRes<String>> uploadImmiFaceImage(@Body LiveStateImmiRequest body);

    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/identity/faceCompare.do")
    Observable<ResultRes<String>> compareFace(@Body LiveStateRequest body);

    /**
     * This is the only GET here: the map entries become URL query parameters instead of a body,
     * and Retrofit rejects a null key or value in the map.
     */
    @GET("ect/interface/out/portal/checkVersion.do")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    Observable<ResultRes<String>> checkVersion(@QueryMap Map<String, String> params);


    /**
     * These three calls take the nested IdCardUploadRequestItem, not the outer
     * IdCardUploadRequest, so each call sends one item, and they differ only in path.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/identity/saveCertImg.do")
    Observable<ResultRes<String>> saveCertImage(@Body IdCardUploadRequest.IdCardUploadRequestItem body);

    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/identity/saveCert55Img.do")
    Observable<ResultRes<String>> saveCert55Image(@Body IdCardUploadRequest.IdCardUploadRequestItem body);

    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("ect/outer/file/identity/saveCert62Img.do")
    Observable<ResultRes<String>> saveCert62Image(@Body IdCardUploadRequest.IdCardUploadRequestItem body);
}
