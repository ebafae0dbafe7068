/*
 * Declares one RxJava operation that sends an SMS verification code to a mobile number and emits a
 * Boolean.
 */
package org.caldador.register.server.out.copyApi;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HelpDeep;

import rx.Observable;

public interface CommonService {
    @CnName("发送短信")
    @HelpDeep(HelpDeep.ALL)
    Observable<Boolean> sendMobileVerCode(String mobile);
}
