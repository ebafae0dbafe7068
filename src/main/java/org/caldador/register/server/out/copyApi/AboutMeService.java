package org.caldador.register.server.out.copyApi;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HelpDeep;
import org.caldador.register.entry.CheckVersionUrl;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.MobileQueryResultEntity;

import rx.Observable;

/**
 * 关于业务层定制接口
 *
 */
public interface AboutMeService {
    /**
     * 保存用户信息
     */
    @CnName("保存")
    Observable<Boolean> save(UserBo dataBo);

    /**
     * 获取使用手册
     */
    @CnName("获取使用手册")
    Observable<String> getManual(String moduleId);

    /**
     * Looks up a user by userId; the UserBo is delivered through the Observable rather than
     * returned directly.
     */
    @CnName("获取个人信息")
    Observable<UserBo> getUser(String userId);

    /**
     * Takes the client's current version string and yields a CheckVersionUrl for it.
     */
    @CnName("检查更新")
    @HelpDeep(6)
    Observable<CheckVersionUrl> checkVersion(String currentVersion);

    /**
     * Takes the old mobile and the new one, each with its verification code; emits a Boolean.
     */
    @CnName("保存信息")
    Observable<Boolean> modifyMobile(String identityId,String oldMobile,String oldMobileValCode,String newMobile,String newMobileValCode);
    @CnName("获取用户信息")
    Observable<MobileQueryResultEntity> queryMobile(String cerNo,String name);


    /**
     * The original password, the new one and the SMS code are separate string
     * arguments, so their order matters.
     */
    @CnName("提交")
    Observable<Boolean> changePwd(String userId,String oriPassword,String newPassword,String mobileVerCode);
}
