/*
 * Declares a Retrofit client whose methods each POST a parameter map to the shared front/api.do
 * path with the same two fixed headers and return an RxJava 1 Observable. Unlike NameCheckService,
 * the @ReqMethod tags here span several prefixes (wdUserServiceImp, wdTerminateServiceImp,
 * wdGuideServiceImp, wdQueryServiceImp and wdDocPicServiceImp), so one interface covers several
 * tag groups. The Java method name does not always match its tag: getGuidDownList is tagged
 * getGuideDownloadList and getUploadList is tagged wdDocPicServiceImp.getList, so search by tag
 * when tracing a call. Replies are bare entities, lists, Boolean or String, with no BaseState
 * wrapper.
 */
package org.caldador.register.server.out.use;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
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

/**
 * Description：用户功能相关服务
 */
public interface OldUserService {

    /**
     * login takes an Object-valued map and emits a UserEntity, the same reply type as
     * UserService.login. That method is tagged ebaicUserService.login and takes a string-only map.
     * The two are separate declarations, so changing one leaves the other as it is.
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdUserServiceImp.login")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<UserEntity> login(
            @Body Map<String, Object> parames);

    /**
     * 注销
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdUserServiceImp.logout")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> logout(@Body Map<String, Object> params);

    /**
     * 注册
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdUserServiceImp.regist")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<String> regist(@Body Map<String, Object> params);


    /**
     * 终止办理
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdTerminateServiceImp.doTerminate")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> doTerminate(@Body Map<String, Object> params);


    /**
     * 检查登录名是否存在
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdUserServiceImp.checkLoginName")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> checkLoginName(@Body Map<String, Object> params);

    /**
     * reCerNo, like checkLoginName, logout and doTerminate, emits a bare Boolean with no wrapper
     * object, so the subscriber sees only that value in onNext. Errors from the call itself arrive
     * through onError.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdUserServiceImp.reCerNo")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> reCerNo(@Body Map<String, Object> params);

    /**
     * 离线指南下载接口
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdGuideServiceImp.getGuideDownloadList")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<GuideDownloadListResponseEntity>> getGuidDownList(@Body Map<String, Object> parames);

    /**
     * 获取企业类型
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdGuideServiceImp.getEntType")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<GuideEntQueryEntity> getGuidEntType(@Body Map<String, Object> parames);


    /**
     * 获取办理指南列表
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdGuideServiceImp.getGuideList")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<GuideResponseEntity>> getGuidList(@Body Map<String, Object> parames);


    /**
     * 获取词典
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdGuideServiceImp.getGuideDict")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<OldGuidDics> getGuideDict(@Body Map<String, Object> parames);


    /**
     * 获取用户业务信息
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdQueryServiceImp.getMyList")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<OldBussinessEntity>> getMyList(@Body Map<String, Object> parames);


    /**
     * 获取用户业务信息详情
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdQueryServiceImp.getMyListDetail")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<OldBussinessDetailEntity> getMyListDetail(@Body Map<String, Object> parames);


    /**
     * 获取图片上传
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdDocPicServiceImp.getList")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<DataUploadResponseEntity>> getUploadList(@Body Map<String, Object> parames);

}
