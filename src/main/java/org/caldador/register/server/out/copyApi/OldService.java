/*
 * Declares the older program's operations as RxJava Observables. These cover guide lists and the
 * guide dictionary, the login-name check, registration, login and logout, resetting an identity
 * number, upload lists, and paged business lists and details. The interface holds no state, so
 * calls depend only on their arguments.
 */
package org.caldador.register.server.out.copyApi;

import java.util.List;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HelpDeep;
import org.caldador.register.entry.OldGuidDics;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.entry.responce.old.DataUploadResponseEntity;
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity;
import org.caldador.register.entry.responce.old.GuideEntQueryEntity;
import org.caldador.register.entry.responce.old.GuideResponseEntity;
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity;
import org.caldador.register.entry.responce.old.OldBussinessEntity;

import rx.Observable;

/**
 * 老版程序兼容
 */
public interface OldService  {

    /**
     * The guide files for a kind of business and of enterprise.
     */
    @CnName("查询业务指南下载列表")
    Observable<List<GuideDownloadListResponseEntity>> getGuidDownList(String opType,String entType);

    @CnName("获取信息")
    Observable<List<GuideResponseEntity>> getGuidList();

    @CnName("检测用户名")
    Observable<Boolean> oldCheckLoginName(String loginName);

    /**
     * Takes fourteen String arguments in a fixed order, so swapping two of them, such as telphone
     * and mobile, still compiles without error.
     */
    @CnName("注册")
    Observable<String> oldRegist(String loginName, String userPwd, String pwdQuestion, String pwdAnswer, String userName, String sex, String cerType, String cerNo, String countryCity, String telphone, String mobile, String email, String address, String zipCode);


    /**
     * Emits the full UserEntity, while the login-name check and logout emit only Booleans.
     */
    @CnName("登录")
    Observable<UserEntity> oldLogin(String loginName,String password);

    @CnName("重新设置身份证号")
    Observable<Boolean> oldeCerNo(String userId,String newCerNo);

    /**
     * filter is an int passed as is; this interface does not define its allowed values.
     */
    @CnName("获取信息")
    Observable<List<DataUploadResponseEntity>> getUploadList(String gid, int filter);

    @CnName("查询字典")
    Observable<OldGuidDics> getGuideDict();

    @CnName("注销")
    Observable<Boolean> oldLogout(String userId);

    /**
     * pageSize and pageIdx page the business list for userId.
     */
    @CnName("获取信息")
    @HelpDeep(HelpDeep.NET_THREAD)
    Observable<List<OldBussinessEntity>> oldGetBussinessList(String userId, int pageSize, int pageIdx);

    /**
     * Takes a single gid and emits one detail entity, unlike the paged list above.
     */
    @CnName("获取详情")
    Observable<OldBussinessDetailEntity> oldGetBussinessDetail(String gid);

    @CnName("查询企业类型")
    Observable<GuideEntQueryEntity> getGuidEntType(String entName);
}
