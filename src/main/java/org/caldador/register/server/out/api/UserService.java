/*
 * Declares account operations: logout, login-name check, login returning a map, registration with
 * a UserBo, certificate-number change, and a deprecated verify-code getter.
 */
package org.caldador.register.server.out.api;

import java.util.Map;

import org.caldador.register.entry.out.domain.UserBo;

public interface UserService {

    void logout(@ParameterName("userId") String userId);

    boolean checkLoginName(@ParameterName("loginName") String loginName);

    Map<String,Object> login(@ParameterName("loginName") String userName, @ParameterName("passWord") String password);

    /**
     * Unlike the other methods with arguments, regist's argument carries no ParameterName.
     */
    String regist(UserBo user);

    void reCerNo(@ParameterName("userId") String userId, @ParameterName("newCerNo") String newCerNo);

    @Deprecated()
    String getVerifyCode();
}
