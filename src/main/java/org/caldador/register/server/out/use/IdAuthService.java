/*
 * Declares a Retrofit client for identity calls. Each method posts a string-to-string map to the
 * same API path with the same two fixed headers and returns an RxJava 1 Observable. Most calls
 * decode a Boolean. The exceptions are get, which yields an IdentityBo, getLoginName, which yields
 * a UserEntity, and reset, which yields a String.
 */
package org.caldador.register.server.out.use;

import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.out.domain.IdentityBo;
import org.caldador.register.entry.responce.UserEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface IdAuthService {
    /**
     * The request is sent only on subscription. With Retrofit's RxJava adapter, a failed call or a
     * non-success HTTP status reaches the subscriber's error callback rather than producing a
     * value.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicIdentityAuthService.get")
    Observable<IdentityBo> get(@Body Map<String, String> param);

    //两种情况
    //第一种： isLoad 为false，手机号码没注册过系统
    //1、name 会为null,appuserFlag 为null ,isChinese 有返回值
    //2、user entity里 其他所有值 为全是初始化值（手机号码没注册过系统）

    //第二种 :isLoad 为true  手机号码在系统注册过
    //1、isChinese 和appuserFlag 为false
    //2、 name 返回值
    //3、user entity必有值（手机号是非脱敏手机号-完整）
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicIdentityAuthService.getLoginName")
    Observable<UserEntity> getLoginName(@Body Map<String, String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicIdentityAuthService.saveContact")
    Observable<Boolean> saveContact(@Body Map<String, String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicIdentityAuthService.quickRegister")
    Observable<Boolean> quickRegister(@Body Map<String, String> param);

    /**
     * This is the only call in this interface that decodes a String reply, so its result cannot be
     * tested as a success flag the way the Boolean calls around it can.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicIdentityAuthService.reset")
    Observable<String> reset(@Body Map<String, String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicIdentityAuthService.savePicture")
    Observable<Boolean> savePicture(@Body Map<String, String> param);
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicIdentityAuthService.submit")
    Observable<Boolean> submit(@Body Map<String, String> param);
}
