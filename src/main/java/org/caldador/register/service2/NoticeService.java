/*
 * Declares two Retrofit calls for notices: a list, decoded straight into List<NoticeItem>, and a
 * single notice's detail. Both post to the shared front/api.do path with the same headers, and the
 * ServiceMethod name picks the operation. The list body takes Object values, while the detail body
 * takes only strings.
 */
package org.caldador.register.service2;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.ServiceMethod;
import org.caldador.register.entry.responce.NoticeItem;
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface NoticeService {
    @ServiceMethod(value="wdNoticeService.getNoticeList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<List<NoticeItem>> getNoticeList(@Body Map<String , Object> body);

    @ServiceMethod(value= "wdNoticeService.getDetailNotice")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NoticeDetailResponseEntity> getNoticeDetail(@Body Map<String , String> body);
}
