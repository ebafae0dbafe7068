/*
 * Declares a Retrofit client for login and entry calls. Each one posts a string-to-string map to
 * the shared API path with the same fixed headers and returns an RxJava 1 Observable.
 */
package org.caldador.register.server.out.use;

import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.responce.EntUser;
import org.caldador.register.entry.responce.PeopleEntity;
import org.caldador.register.entry.responce.PersonEntry;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicLoginService.personLogin")
    Observable<PeopleEntity> personLogin(@Body Map<String, String> map);


    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicLoginService.eEntLogin")
    Observable<EntUser> eEntLogin(@Body Map<String, String> map);

    /**
     * personEntry and entEntry both decode a PersonEntry. The two login calls above decode
     * different types: PeopleEntity and EntUser.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicLoginService.personEntry")
    Observable<PersonEntry> personEntry(@Body Map<String, String> map);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    @ReqMethod("ebaicLoginService.entEntry")
    Observable<PersonEntry> entEntry(@Body Map<String, String> map);
}
