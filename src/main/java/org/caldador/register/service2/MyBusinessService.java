/*
 * Declares Retrofit calls to list, fetch and terminate business records. All three post a
 * Map<String, Object> body to the shared front/api.do path with the same headers. Because the
 * values are Objects, one body can mix value types, and the converter decides their JSON form.
 */
package org.caldador.register.service2;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ServiceMethod;
import org.caldador.register.entry.responce.MyBussinessDetail;
import org.caldador.register.entry.responce.MyBussinessItem;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface MyBusinessService {
    @ServiceMethod(value="ebaicMyBusiService.getList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<MyBussinessItem>> getBusinessList(@Body Map<String , Object> body);

    @ServiceMethod(value="ebaicMyBusiService.get")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<MyBussinessDetail> getBusinessDetail(@Body Map<String , Object> body);

    /**
     * Termination replies with a bare Boolean rather than a detail object.
     */
    @ServiceMethod(value="ebaicMyBusiService.doTerminate")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> terminateBusiness(@Body Map<String , Object> body);
}
