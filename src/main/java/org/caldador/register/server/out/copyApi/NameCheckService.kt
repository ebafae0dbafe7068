/*
 * Declares the calls a name-check workflow makes: checking, saving, submitting, deleting and
 * querying proposed names, plus lookup lists such as investor types, certificate types and
 * organisations. Each call returns an rx Observable, and every call carries a @CnName label. Most
 * results come wrapped in BaseState, BaseStateMap or BaseStateResult. transactId and nameId recur
 * as the keys that tie one name application's calls together. foundCheck, saveName,
 * saveOrUpdateInvEnt and submit all take the same NameCheckInput type.
 */
package org.caldador.register.server.out.copyApi

import org.caldador.register.annotation.CnName
import org.caldador.register.annotation.HelpDeep
import org.caldador.register.entry.request.NameCheckInput
import org.caldador.register.entry.request.NameCheckSelect
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.fileupload.BaseStateMap
import org.caldador.register.entry.responce.fileupload.BaseStateResult
import org.caldador.register.entry.responce.fileupload.FilePathResponce
import org.caldador.register.entry.responce.namecheck.InvCerTypes
import org.caldador.register.entry.responce.namecheck.NameChangeCheck
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.entry.responce.namecheck.NameCheckIndCo
import org.caldador.register.entry.responce.namecheck.NameCheckItem
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobItem
import org.caldador.register.entry.responce.namecheck.NameCheckQueryPersonInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryResult
import org.caldador.register.entry.responce.namecheck.NameCheckQuerySaveResult
import org.caldador.register.entry.responce.namecheck.NameCheckResult
import org.caldador.register.entry.responce.namecheck.NameCheckSaveEntResult
import org.caldador.register.entry.responce.namecheck.NameCheckSaveResult
import org.caldador.register.entry.responce.namecheck.NameCheckSubmitResult
import org.caldador.register.entry.responce.namecheck.ValueCode
import org.caldador.register.entry.responce.namecheck.ValueTextData

import rx.Observable

interface NameCheckService  {

    /**
     * Every field is a separate String, so argument order matters: swapping two codes still
     * compiles but sends the wrong values.
     */
    @CnName("保存")
    fun nameCheckSave(
            newNameId: String,
            industryCo: String,
            uniteCo: String,
            nameStateCo: String,
            invStr: String,
            transactId: String,
            userId: String,
            orgForm: String
    ): Observable<BaseStateMap<NameCheckQuerySaveResult>>

    /**
     * Looked up by transactId alone, unlike getInvInfo and getMainInd, which also need nameId.
     */
    @CnName("获取信息")
    fun getNameBaseDetail(
            transactId: String
    ): Observable<NameCheckDetail>

    @CnName("名称校验中，请稍等...")
    fun foundCheck(data: NameCheckInput): Observable<NameCheckResult>

    @CnName("保存名称信息")
    fun saveName(input: NameCheckInput): Observable<NameCheckSaveResult>

    /**
     * Has the same parameter list as submit. Only the result differs: a wrapped Boolean here, a
     * NameCheckSubmitResult there.
     */
    @CnName("查看类型")
    fun saveOrUpdateInvEnt(input: NameCheckInput, invStr: String, nameType: String): Observable<BaseState<Boolean>>

    @CnName("提交")
    fun submit(input: NameCheckInput, invStr: String, nameType: String): Observable<NameCheckSubmitResult>


    /**
     * changeCheck, jumpCheck and changeEntranceCheck all return NameChangeCheck but take different
     * keys: codes, a user, or registration and certificate numbers.
     */
    @CnName("检查")
    fun changeCheck(
            nameId: String,
            transactId: String,
            uniteCo: String,
            industryCo: String): Observable<NameChangeCheck>


    @CnName("获取信息")
    fun jumpCheck(
            nameId: String,
            userId: String): Observable<NameChangeCheck>


    @CnName("获取信息")
    fun getFilePath(type: String): Observable<FilePathResponce>

    @CnName("校验")
    fun changeEntranceCheck(regNo: String,
                            cerNo: String,
                            regOrg: String,
                            userId: String): Observable<NameChangeCheck>

    /**
     * The result is keyed by userId only, so it covers every name that user has.
     */
    @CnName("获取信息")
    fun getSelfNameList(userId: String): Observable<BaseState<NameCheckItem>>

    /**
     * Deletion is keyed by transactId, and success comes back as a wrapped Boolean.
     */
    @CnName("删除")
    fun deleteWkName(transactId: String): Observable<BaseState<Boolean>>

    @CnName("检查名称")
    fun checkSelfName(data: NameCheckSelect): Observable<BaseState<Boolean>>


    @CnName("获取下拉信息")
    @HelpDeep(0)
    fun querySelfNameIndCo(text:String):Observable<NameCheckIndCo>


    /**
     * Same signature and result type as getEnt.
     */
    @CnName("获取信息")
    fun queryForForm(nameId: String): Observable<BaseStateMap<NameCheckQueryInfo>>

    /**
     * Four positional Strings; notNo comes first and busiTypeCo last.
     */
    @CnName("检查")
    fun queryEnt(notNo: String, entName: String, userId: String, busiTypeCo: String): Observable<BaseStateMap<NameCheckQueryResult>>

    @CnName("注销")
    fun saveEnt(nameId: String, transactReason: String, userId: String): Observable<BaseStateMap<NameCheckSaveEntResult>>

    @CnName("获取信息")
    fun getEnt(nameId: String): Observable<BaseStateMap<NameCheckQueryInfo>>

    @CnName("获取信息")
    fun getInvInfo(nameId: String, transactId: String): Observable<BaseStateMap<NameCheckQueryPersonInfo>>

    @CnName("获取信息")
    fun getMainInd(nameId: String, transactId: String): Observable<BaseStateMap<NameCheckQueryJobInfo>>

    /**
     * The investor count is passed as a String, not a number.
     */
    @CnName("查看类型")
    @HelpDeep(HelpDeep.NET_THREAD)
    fun queryInvestorType(invCount: String): Observable<BaseStateMap<ValueTextData>>


    /**
     * Same annotations as queryInvestorType, but asks by the investor type rather than the
     * count.
     */
    @CnName("查看类型")
    @HelpDeep(HelpDeep.NET_THREAD)
    fun queryCerType(invType: String): Observable<BaseStateMap<ValueTextData>>

    /**
     * Takes the same invCount as queryInvestorType but returns BaseState of InvCerTypes rather
     * than a BaseStateMap.
     */
    @CnName("获取信息")
    fun queryInvCerType(invCount: String): Observable<BaseState<InvCerTypes>>

    /**
     * The only call with no parameters; its result is wrapped in BaseStateResult.
     */
    @CnName("获取信息")
    fun getOrgList(): Observable<BaseStateResult<ValueCode>>


    /**
     * Takes the same keys as getMainInd but returns BaseState of NameCheckQueryJobItem.
     */
    @CnName("获取信息")
    fun queryIndustryByNameInd(nameId: String, transactId: String): Observable<BaseState<NameCheckQueryJobItem>>

}
