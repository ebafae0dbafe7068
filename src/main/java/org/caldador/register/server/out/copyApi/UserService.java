/*
 * Declares the Rx calls of a user account: login, verification code, registration, changing the
 * certificate number, logout, login-name check and feedback; each returns an Observable.
 */
package org.caldador.register.server.out.copyApi;

import org.caldador.register.annotation.CnName;
import org.caldador.register.entry.responce.UserEntity;

import rx.Observable;

public interface UserService {
    @CnName("登录")
    Observable<UserEntity> login(String username, String password);

    @CnName("获取验证码")
    Observable<String> getVerifyCode();

    /**
     * All twelve parameters are Strings, so arguments passed in the wrong order still compile;
     * keep callers in this order.
     */
    @CnName("注册")
    Observable<String> regist(String loginName, String userPwd, String username, String sex, String telphone, String email, String mobile, String pwdQuestion, String pwdAnswer, String cerNo, String address, String zipCode);

    @CnName("重新设置身份证号")
    Observable<Boolean> reCerNo(String userId, String newCerNo);

    @CnName("注销")
    Observable<Boolean> logout(String userId);

    @CnName("检测用户名")
    Observable<Boolean> checkLoginName(String loginName);

    @CnName("提交")
    Observable<Boolean> saveFeedback(String userId, String feedbackType, String feedbackContent);
}
