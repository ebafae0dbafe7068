/*
 * Retrofit interface whose calls return RxJava Observables; both methods POST to the same
 * BuildConfig.testUrl path with the same two headers and differ only in their ReqMethod value and
 * request body.
 */
package org.caldador.register.rest;

import java.util.Map;

import org.caldador.register.BuildConfig;
import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.UserEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface UserService {
    /**
     * The path must be a compile-time constant because annotation values have to be constants.
     */
    @POST(BuildConfig.testUrl)
    @ReqMethod("ebaicUserService.login")
    @Headers({"p:defaultProtocolStack","invoker_id:baic_mobile"})
    Observable<UserEntity> login(@Body Map<String,String> params);
    @POST(BuildConfig.testUrl)
    @ReqMethod("ebaicUserService.regist")
    @Headers({"p:defaultProtocolStack","invoker_id:baic_mobile"})
    Observable<String> regist(@Body UserBo user);
}
