/*
 * Declares a Retrofit client whose methods each post a map of string keys to object values to one
 * shared API path with the same fixed headers. Each returns an RxJava 1 Observable of the decoded
 * reply. Replies range from lists of items to a single detail object and a plain string. The body
 * type is Map<String, Object>, unlike the string-only maps used by ConfirmService, so values of
 * any type the converter can write may be passed in.
 */
package org.caldador.register.server.out.use;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.out.domain.GuidEntry;
import org.caldador.register.entry.out.domain.QuickMsgBo;
import org.caldador.register.entry.responce.EntAuthItem;
import org.caldador.register.entry.responce.MyBussinessDetail;
import org.caldador.register.entry.responce.MyBussinessItem;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface EntAuthService {


    /**
     * 获取电子营业执照列表接口
     * @param map
     * @return
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicElicEntAuthService.getList")
    Observable<List<EntAuthItem>> getEntList(@Body Map<String, Object> map);


    /**
     * 获取电子营业执照申请列表接口
     * @param map
     * @return
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicElicMyBusiService.getList")
    Observable<List<MyBussinessItem>> getEntMyBussinessList(@Body Map<String, Object> map);

    /**
     * 查询电子营业执照列表申请状态接口
     * @param map
     * @return
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicElicMyBusiService.getReqInfo")
    Observable<MyBussinessDetail> getReqInfo(@Body Map<String, Object> map);



    /**
     * 根据登记id获取电子营业执照证书文件ID
     * @param map
     * @return
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicElicCertService.getCertFileId")
    Observable<String> getCertFileId(@Body Map<String, Object> map);
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicQuickMsgService.getTopN")
    Observable<List<QuickMsgBo>> getTopN(@Body Map<String, Object> map);
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicGuideService.getGuideFileList")
    Observable<List<GuidEntry>> getGuideFileList(@Body Map<String, Object> map);
}
