/*
 * Declares a Retrofit client for listing applications, reading one application's detail and
 * terminating an application. Each method posts a map of string keys to object values to the
 * shared API path with the same fixed headers.
 */
package org.caldador.register.server.out.use;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.responce.MyBussinessDetail;
import org.caldador.register.entry.responce.MyBussinessItem;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface MyBussinessService {

    /**
     * 终止电子营业执照申请接口
     *
     * @param map
     * @return
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicMyBusiService.doTerminate")
    Observable<Boolean> doElTerminate(@Body Map<String, Object> map);


    /**
     * 获取电子营业执照申请列表接口
     *
     * @param map
     * @return
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicMyBusiService.getList")
    Observable<List<MyBussinessItem>> getAllElMyBussinessList(@Body Map<String, Object> map);

    /**
     * 查询电子营业执照列表申请状态接口
     *
     * @param map
     * @return
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicMyBusiService.get")
    Observable<MyBussinessDetail> getAllElMyBussinessDetail(@Body Map<String, Object> map);


}
