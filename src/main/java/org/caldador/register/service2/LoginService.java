/*
 * Declares Retrofit calls for enterprise and personal login and for person and enterprise entry
 * lookups. All four post a string map to the same front/api.do path with identical headers. Only
 * the ServiceMethod name and the response type each Observable is parsed into differ from call to
 * call.
 */
package org.caldador.register.service2;

import java.util.Map;

import org.caldador.register.annotation.ServiceMethod;
import org.caldador.register.entry.responce.EntUser;
import org.caldador.register.entry.responce.PeopleEntity;
import org.caldador.register.entry.responce.PersonEntry;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {
    @ServiceMethod(value="ebaicLoginService.eEntLogin")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<EntUser> loginEnterprise(@Body Map<String, String> body);

    /**
     * queryPersonEntry and queryEntEntry below both decode to PersonEntry, though they name
     * different service operations.
     */
    @ServiceMethod(value="ebaicLoginService.personEntry")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<PersonEntry> queryPersonEntry(@Body Map<String, String> body);

    @ServiceMethod(value="ebaicLoginService.personLogin")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<PeopleEntity> loginPerson(@Body Map<String, String> body);

    @ServiceMethod(value = "ebaicLoginService.entEntry")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<PersonEntry> queryEntEntry(@Body Map<String, String> body);
}
