/*
 * Declares four Rx login calls, each labelled 登录; they differ in which name, number, password or
 * mobile code they take.
 */
package org.caldador.register.server.out.copyApi;

import org.caldador.register.annotation.CnName;
import org.caldador.register.entry.responce.EntUser;
import org.caldador.register.entry.responce.PeopleEntity;
import org.caldador.register.entry.responce.PersonEntry;

import rx.Observable;

public interface LoginService {
    @CnName("登录")
    Observable<EntUser> eEntLogin(String entName, String password, String mobile, String mobileValidateCode);

    @CnName("登录")
    Observable<PeopleEntity> personLogin(String cerNo, String password);

    /**
     * personEntry and entEntry share one shape, ending in mobile, its code and isConfim.
     */
    @CnName("登录")
    Observable<PersonEntry> personEntry(String name, String cerNo, String mobile, String mobileVerCode, boolean isConfim);

    @CnName("登录")
    Observable<PersonEntry> entEntry(String entName, String regNo, String mobile, String mobileVerCode, boolean isConfim);
}
