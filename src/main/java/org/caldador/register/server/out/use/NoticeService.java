/*
 * Declares a two-method Retrofit client for notice calls: both POST a parameter map to the shared
 * front/api.do path with the same fixed headers and return RxJava 1 Observables.
 */
package org.caldador.register.server.out.use;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.responce.NoticeItem;
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * getDetailNotice takes a string-only map, while getNoticeList takes an Object-valued one. The
 * list reply is deserialized straight into List<NoticeItem> with no wrapper.
 */
public interface NoticeService {

    /**
     * 获取公示消息详情
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdNoticeService.getDetailNotice")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NoticeDetailResponseEntity> getDetailNotice(@Body Map<String, String> parames);

    /**
     * 获取公示消息列表
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("wdNoticeService.getNoticeList")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<NoticeItem>> getNoticeList(@Body Map<String, Object> parames);

}
