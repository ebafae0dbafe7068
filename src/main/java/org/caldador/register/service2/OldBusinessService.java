/*
 * Declares Retrofit calls for user login and registration, business lists, detail and termination,
 * data upload lists, and guide lists, downloads, enterprise types and dictionaries. All ten post a
 * Map<String, Object> body to the shared front/api.do path with identical headers. Only the
 * ServiceMethod name and the declared response type tell the calls apart. Several replies decode
 * straight into a List or an entity type, with no status wrapper around them.
 */
package org.caldador.register.service2;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ServiceMethod;
import org.caldador.register.entry.OldGuidDics;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.entry.responce.old.DataUploadResponseEntity;
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity;
import org.caldador.register.entry.responce.old.GuideEntQueryEntity;
import org.caldador.register.entry.responce.old.GuideResponseEntity;
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity;
import org.caldador.register.entry.responce.old.OldBussinessEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface OldBusinessService {
    /**
     * login and register here name wdUserServiceImp operations, not the ebaicUserService ones in
     * UserService, though login returns the same UserEntity type.
     */
    @ServiceMethod(value="wdUserServiceImp.login")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<UserEntity> login(@Body Map<String , Object> body);

    /**
     * Registration replies with a bare String.
     */
    @ServiceMethod(value="wdUserServiceImp.regist")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<String> register(@Body Map<String , Object> body);

    @ServiceMethod(value="wdQueryServiceImp.getMyList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<OldBussinessEntity>> getMyBusinessList(@Body Map<String , Object> body);

    @ServiceMethod(value="wdQueryServiceImp.getMyListDetail")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<OldBussinessDetailEntity> getMyBusinessDetail(@Body Map<String , Object> body);

    /**
     * terminateBusiness has the same Java signature as the one in MyBusinessService but names a
     * different service operation, wdTerminateServiceImp.
     */
    @ServiceMethod(value="wdTerminateServiceImp.doTerminate")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> terminateBusiness(@Body Map<String , Object> body);

    @ServiceMethod(value="wdDocPicServiceImp.getList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<DataUploadResponseEntity>> getDataUploadList(@Body Map<String , Object> body);

    /**
     * The guide calls fetch guide lists, download lists, the enterprise type and the dictionary;
     * the first two decode to List, the last two to single objects.
     */
    @ServiceMethod(value="wdGuideServiceImp.getGuideList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<GuideResponseEntity>> getGuideList(@Body Map<String , Object> body);

    @ServiceMethod(value="wdGuideServiceImp.getGuideDownloadList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<GuideDownloadListResponseEntity>> getGuideDownloadList(@Body Map<String , Object> body);

    @ServiceMethod(value="wdGuideServiceImp.getEntType")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<GuideEntQueryEntity> getEntType(@Body Map<String , Object> body);

    @ServiceMethod(value="wdGuideServiceImp.getGuideDict")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<OldGuidDics> getGuideDict(@Body Map<String , Object> body);
}
