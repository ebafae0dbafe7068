/*
 * Declares the Rx calls of identity authentication keyed by identityId: fetching the record,
 * saving pictures and contacts, submitting, quick registration, reset, and changing the mobile
 * number. Each returns an Observable and carries a CnName label.
 */
package org.caldador.register.server.out.copyApi;

import org.caldador.register.annotation.CnName;
import org.caldador.register.entry.out.domain.IdentityBo;
import org.caldador.register.entry.responce.UserEntity;

import rx.Observable;

public interface IdentityAuthService {
    @CnName("获取信息")
    Observable<IdentityBo> getId(String id);

    @CnName("保存图片")
    Observable<Boolean> savePicture(String identityId, String type, String fileId, String thumbFileId);

    @CnName("提交")
    Observable<Boolean> submit(String identityId);

    @CnName("保存")
    Observable<Boolean> saveContact(String identityId, String contactName, String contactCerType, String contactCerNo);

    @CnName("获取信息")
    Observable<UserEntity> getLoginName(String identityId);

    @CnName("注册")
    Observable<Boolean> quickRegister(String identityId, String loginName, String loginPwd);

    @CnName("重置")
    Observable<String> reset(String identityId);

    /**
     * Unlike the others, modifyMobile takes no identityId; the old and the new number each come
     * with their own verification code.
     */
    @CnName("保存信息")
    Observable<Boolean> modifyMobile(String name, String cerType, String cerNo, String oriMobile, String oriMobileVerCode, String newMobile, String newMobileVerCode);
}
