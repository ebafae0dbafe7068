/*
 * Declares Retrofit calls for user accounts: login, registration, profile read and save, manual,
 * password change, mobile verification codes, feedback and mobile number change. Every method
 * posts to the shared front/api.do path with identical headers and is told apart only by its
 * ServiceMethod name. Most bodies are string maps, but register and saveUser send a UserBo object.
 * That is the same type getAboutMe returns, so a profile that has been read can be edited and sent
 * back.
 */
package org.caldador.register.service2;

import java.util.Map;

import org.caldador.register.annotation.ServiceMethod;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.MobileQueryResultEntity;
import org.caldador.register.entry.responce.UserEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface UserService {
    @ServiceMethod(value = "ebaicUserService.login")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<UserEntity> login(@Body Map<String, String> body);

    /**
     * register sends a whole UserBo and replies with a String, while saveUser below sends a UserBo
     * and replies with a Boolean.
     */
    @ServiceMethod(value = "ebaicUserService.regist")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<String> register(@Body UserBo bo);

    @ServiceMethod(value = "ebaicAboutMeService.get")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<UserBo> getAboutMe(@Body Map<String, String> body);

    @ServiceMethod(value = "ebaicAboutMeService.save")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> saveUser(@Body UserBo userBo);

    @ServiceMethod(value = "ebaicAboutMeService.getManual")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<String> getManual(@Body Map<String, String> body);

    @ServiceMethod(value = "ebaicAboutMeService.modifyPassword")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> modifyPassword(@Body Map<String, String> body);

    /**
     * sendMobileVerCode reports only a Boolean, so the code itself is not part of the reply.
     */
    @ServiceMethod(value = "ebaicCommonService.sendMobileVerCode")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> sendMobileVerCode(@Body Map<String, String> body);

    @ServiceMethod(value = "wdFeedbackServiceImp.saveFeedback")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> saveFeedback(@Body Map<String, String> body);

    /**
     * queryMobile returns a MobileQueryResultEntity, and submitMobileChange below reports the
     * outcome of the change as a Boolean.
     */
    @ServiceMethod(value = "ebaicModifyMobileService.query")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<MobileQueryResultEntity> queryMobile(@Body Map<String, String> body);

    @ServiceMethod(value = "ebaicModifyMobileService.submit")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> submitMobileChange(@Body Map<String, String> body);
}
