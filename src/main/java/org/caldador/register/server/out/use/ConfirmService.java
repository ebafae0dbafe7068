/*
 * Declares a Retrofit client for confirmation calls. Each method posts a string-to-string map as
 * the JSON body to one shared API path with the same two fixed headers, and returns an RxJava 1
 * Observable of the decoded reply. The methods differ only in their @ReqMethod value and in the
 * type the reply is decoded into: lists of ConfimItem, one ConfimRefuseDetail, plain strings or
 * booleans. No method here calls another, so callers decide the order of calls.
 */
package org.caldador.register.server.out.use;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.responce.ConfimItem;
import org.caldador.register.entry.responce.ConfimRefuseDetail;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface ConfirmService {

    /**
     * Retrofit's RxJava adapter returns a cold Observable, so no request goes out until a caller
     * subscribes, and each new subscription sends the request again.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.queryReqListByCp")
    Observable<List<ConfimItem>> queryReqListByCp(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.queryReqListByPerson")
    Observable<List<ConfimItem>> queryReqListByPerson(@Body Map<String,String> param);


    /**
     * Unlike the two list queries above, this call decodes a single ConfimRefuseDetail object
     * rather than a list.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.queryBackDeatil")
    Observable<ConfimRefuseDetail> queryBackDeatil(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.cpConfirm")
    Observable<String> cpConfirm(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.cpBackToAppUser")
    Observable<String> cpBackToAppUser(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.personBackToAppUser")
    Observable<String> personBackToAppUser(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.personConfirm")
    Observable<String> personConfirm(@Body Map<String,String> param);

    /**
     * This call and the three after it take the same kind of map and decode a Boolean reply.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.buildLicPageRecord")
    Observable<Boolean> buildLicPageRecord(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.buildStampPageRecord")
    Observable<Boolean> buildStampPageRecord(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.buildHandWriteSignRecord")
    Observable<Boolean> buildHandWriteSignRecord(@Body Map<String,String> param);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.buildSelfPhotoSignRecord")
    Observable<Boolean> buildSelfPhotoSignRecord(@Body Map<String,String> param);

    /**
     * Its reply is decoded as a String rather than the Boolean of the record-building calls above,
     * so it is text and not a success flag.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicConfirmService.produceSingleStampPage")
    Observable<String> produceSingleStampPage(@Body Map<String,String> param);

}
