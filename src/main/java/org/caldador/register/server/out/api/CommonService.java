/*
 * Declares one void operation taking a mobile number string.
 */
package org.caldador.register.server.out.api;

public interface CommonService {
    void sendMobileVerCode(String mobile);
}
