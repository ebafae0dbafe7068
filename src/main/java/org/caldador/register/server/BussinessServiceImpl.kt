/*
 * Implements BussinessService as a thin client over several Retrofit service interfaces. Each
 * method packs its arguments into a string-keyed map, a multipart part or a UserBo, passes it to
 * one interface method, and returns the resulting RxJava Observable unchanged. Five private
 * Retrofit properties differ only in timeouts, base URL and converter factory, and each method
 * reads the one that suits its call. No state is kept between calls, because each property getter
 * builds a fresh client on every read. A few methods branch on a modle code to reach different
 * back ends, and some throw at call time instead of returning an Observable.
 */
package org.caldador.register.server

import com.facebook.stetho.okhttp3.StethoInterceptor

import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import org.caldador.register.api.Api
import org.caldador.register.entry.CheckVersionUrl
import org.caldador.register.entry.OldGuidDics
import org.caldador.register.entry.out.domain.GuidEntry
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.entry.out.domain.QuickMsgBo
import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.entry.request.NameCheckInput
import org.caldador.register.entry.request.NameCheckSelect
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.entry.responce.ConfimRefuseDetail
import org.caldador.register.entry.responce.EntAuthItem
import org.caldador.register.entry.responce.EntUser
import org.caldador.register.entry.responce.FileItem
import org.caldador.register.entry.responce.MobileQueryResultEntity
import org.caldador.register.entry.responce.MyBussinessDetail
import org.caldador.register.entry.responce.MyBussinessItem
import org.caldador.register.entry.responce.NoticeItem
import org.caldador.register.entry.responce.OldUploadPicResponceItemDetail
import org.caldador.register.entry.responce.PeopleEntity
import org.caldador.register.entry.responce.PersonEntry
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.fileupload.BaseStateMap
import org.caldador.register.entry.responce.fileupload.BaseStateResult
import org.caldador.register.entry.responce.fileupload.CategoryFileInfoItem
import org.caldador.register.entry.responce.fileupload.DomState
import org.caldador.register.entry.responce.fileupload.FileInfoStateItem
import org.caldador.register.entry.responce.fileupload.FileMergerRes
import org.caldador.register.entry.responce.fileupload.FilePathResponce
import org.caldador.register.entry.responce.fileupload.FileStateItem
import org.caldador.register.entry.responce.fileupload.FileUploadDetail
import org.caldador.register.entry.responce.fileupload.FileUploadDetailItem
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
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity
import org.caldador.register.entry.responce.old.DataUploadResponseEntity
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity
import org.caldador.register.entry.responce.old.GuideEntQueryEntity
import org.caldador.register.entry.responce.old.GuideResponseEntity
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity
import org.caldador.register.entry.responce.old.OldBussinessEntity
import org.caldador.register.rest.EntryConverterFactory
import org.caldador.register.rest.FileEntryConverterFactory
import org.caldador.register.server.out.use.ConfirmService
import org.caldador.register.server.out.use.EntAuthService
import org.caldador.register.server.out.use.FileService
import org.caldador.register.server.out.use.FileUploadService
import org.caldador.register.server.out.use.IdAuthService
import org.caldador.register.server.out.use.LoginService
import org.caldador.register.server.out.use.MyBussinessService
import org.caldador.register.server.out.use.NameCheckService
import org.caldador.register.server.out.use.NoticeService
import org.caldador.register.server.out.use.OldUserService
import org.caldador.register.server.out.use.UserService

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

import rx.Observable

/**
 * Has no stored fields: every method reaches the network through a computed Retrofit property near
 * the end of the class, so no initialisation is needed before any method is called.
 */
class BussinessServiceImpl : BussinessService {
    /**
     * Sends the four login values under keys that match the parameter names. With the RxJava call
     * adapter, the returned Observable performs the request only when something subscribes to it,
     * and the same holds for every method here that returns a service call.
     */
    override fun eEntLogin(entName: String, password: String, mobile: String, mobileValidateCode: String): Observable<EntUser> {
        return retrofit.create(LoginService::class.java).eEntLogin(mapOf("entName" to entName,
                "password" to password,
                "mobile" to mobile,
                "mobileValidateCode" to mobileValidateCode))
    }

    /**
     * Request keys are plain strings, so a misspelled key compiles and reaches the server
     * unchanged; each key here must match what the endpoint reads.
     */
    override fun jumpCheck(nameId: String, userId: String): Observable<NameChangeCheck> {
        return retrofit.create(NameCheckService::class.java)
                .jumpCheck(mapOf("nameId" to nameId, "userId" to userId))
    }

    override fun queryInvCerType(invCount: String): Observable<BaseState<InvCerTypes>> {
        // invCount is forwarded as the string it arrives as; nothing here parses or range-checks
        // it.
        return retrofit.create(NameCheckService::class.java).queryInvCerType(mapOf("invCount" to invCount))
    }

    /**
     * The parameter is called type but is sent under the key fileType, so the caller's name and
     * the request field differ.
     */
    override fun getFilePath(type: String): Observable<FilePathResponce> {
        return retrofit.create(NameCheckService::class.java)
                .getFilePath(mapOf("fileType" to type))
    }

    /**
     * All four filters are always sent. mapOf keeps every pair, so an empty string goes out as an
     * entry with an empty value rather than being left out.
     */
    override fun queryEnt(notNo: String, entName: String, userId: String, busiTypeCo: String):
            Observable<BaseStateMap<NameCheckQueryResult>> {
        return retrofit.create(NameCheckService::class.java)
                .queryEnt(mapOf("notNo" to notNo,
                        "entName" to entName,
                        "userId" to userId,
                        "busiTypeCo" to busiTypeCo))
    }

    /**
     * Sends the same single nameId map as getEnt and expects the same result type, but calls a
     * different endpoint.
     */
    override fun queryForForm(nameId: String): Observable<BaseStateMap<NameCheckQueryInfo>> {
        return retrofit.create(NameCheckService::class.java)
                .queryForForm(mapOf("nameId" to nameId))
    }

    /**
     * getInvInfo, getMainInd and queryIndustryByNameInd send the same nameId and transactId pair
     * and differ only in endpoint and result type.
     */
    override fun getInvInfo(nameId: String, transactId: String): Observable<BaseStateMap<NameCheckQueryPersonInfo>> {
        return retrofit.create(NameCheckService::class.java)
                .getInvInfo(mapOf("nameId" to nameId,
                        "transactId" to transactId))
    }

    override fun getMainInd(nameId: String, transactId: String): Observable<BaseStateMap<NameCheckQueryJobInfo>> {
        return retrofit.create(NameCheckService::class.java)
                .getMainInd(mapOf("nameId" to nameId,
                        "transactId" to transactId))
    }

    /**
     * Unlike its two neighbours, this one returns a BaseState wrapper rather than a BaseStateMap.
     */
    override fun queryIndustryByNameInd(nameId: String, transactId: String): Observable<BaseState<NameCheckQueryJobItem>> {
        return retrofit.create(NameCheckService::class.java)
                .queryIndustryByNameInd(mapOf("nameId" to nameId,
                        "transactId" to transactId))
    }

    /**
     * Sends four codes for one change check. They are all Strings, so swapping uniteCo and
     * industryCo at a call site compiles and sends each value under the wrong key.
     */
    override fun changeCheck(nameId: String, transactId: String, uniteCo: String,
                             industryCo: String): Observable<NameChangeCheck> {
        return retrofit.create(NameCheckService::class.java)
                .changeCheck(mapOf("nameId" to nameId,
                        "transactId" to transactId,
                        "uniteCo" to uniteCo,
                        "industryCo" to industryCo))
    }

    /**
     * Forwards to NameCheckService.save. Eight String arguments go out under fixed keys; because
     * they share one type, argument order at the call site is not checked by the compiler.
     */
    override fun nameCheckSave(newNameId: String, industryCo: String, uniteCo: String,
                               nameStateCo: String, invStr: String, transactId: String, userId: String, orgForm: String):
            Observable<BaseStateMap<NameCheckQuerySaveResult>> {
        return retrofit.create(NameCheckService::class.java)
                .save(mapOf("newNameId" to newNameId,
                        "industryCo" to industryCo,
                        "uniteCo" to uniteCo,
                        "nameStateCo" to nameStateCo,
                        "invStr" to invStr,
                        "transactId" to transactId,
                        "userId" to userId,
                        "orgForm" to orgForm))
    }

    override fun getEnt(nameId: String): Observable<BaseStateMap<NameCheckQueryInfo>> {
        return retrofit.create(NameCheckService::class.java).getEnt(mapOf("nameId" to nameId))
    }

    /**
     * transactReason is sent as given, with no length or emptiness check on this side.
     */
    override fun saveEnt(nameId: String, transactReason: String, userId: String): Observable<BaseStateMap<NameCheckSaveEntResult>> {
        return retrofit.create(NameCheckService::class.java)
                .saveEnt(mapOf("nameId" to nameId,
                        "transactReason" to transactReason,
                        "userId" to userId))
    }

    override fun getOrgList(): Observable<BaseStateResult<ValueCode>> {
        // emptyMap() is still passed because the service method expects a map argument, even
        // though this request has no fields.
        return retrofit.create(NameCheckService::class.java).getOrgList(emptyMap())
    }

    /**
     * Same NameChangeCheck result as jumpCheck and changeCheck, but the request is keyed by
     * registration data instead of a nameId.
     */
    override fun changeEntranceCheck(regNo: String, cerNo: String, regOrg: String, userId: String): Observable<NameChangeCheck> {
        return retrofit.create(NameCheckService::class.java)
                .changeEntranceCheck(mapOf("regNo" to regNo,
                        "cerNo" to cerNo,
                        "regOrg" to regOrg,
                        "userId" to userId))
    }

    override fun checkSelfName(data: NameCheckSelect): Observable<BaseState<Boolean>> {
        // Sends NameCheckSelect.dataMap as is; the keys it holds are decided by that class, not
        // here.
        return retrofit.create(NameCheckService::class.java).checkSelfName(data.dataMap)
    }

    /**
     * queryInvestorType and queryCerType each take a single filter and return the same
     * ValueTextData wrapper from different endpoints.
     */
    override fun queryInvestorType(invCount: String): Observable<BaseStateMap<ValueTextData>> {
        return retrofit.create(NameCheckService::class.java)
                .queryInvestorType(mapOf("invCount" to invCount))
    }

    override fun queryCerType(invType: String): Observable<BaseStateMap<ValueTextData>> {
        return retrofit.create(NameCheckService::class.java)
                .queryCerType(mapOf("invType" to invType))
    }

    override fun saveOrUpdateInvEnt(input: NameCheckInput, invStr: String, nameType: String):
            Observable<BaseState<Boolean>> {
        // Takes the map exposed by input.allDataMap and writes invStr and nameType into it. If the
        // map already holds either key, the value passed here replaces it, and if allDataMap hands
        // back a map the input keeps, both entries stay on it after the call.
        val data = input.allDataMap
        data["invStr"] = invStr
        data["nameType"] = nameType
        return retrofit.create(NameCheckService::class.java).saveOrUpdateInvEnt(data)
    }

    /**
     * Prepares the request exactly as saveOrUpdateInvEnt does but calls submit. This overload is
     * unrelated to submit(identityId), which goes to IdAuthService.
     */
    override fun submit(input: NameCheckInput, invStr: String, nameType: String):
            Observable<NameCheckSubmitResult> {
        val data = input.allDataMap
        data["invStr"] = invStr
        data["nameType"] = nameType
        return retrofit.create(NameCheckService::class.java).submit(data)
    }

    override fun saveName(input: NameCheckInput): Observable<NameCheckSaveResult> {
        // Unlike the two methods above, this sends allDataMap without adding invStr or nameType.
        return retrofit.create(NameCheckService::class.java).saveName(input.allDataMap)
    }

    /**
     * The only method that uses longLongTimeRetrofit, whose two-minute read timeout lets this
     * check wait far longer for an answer than other calls. It also sends simpleDataMap rather
     * than allDataMap.
     */
    override fun foundCheck(data: NameCheckInput): Observable<NameCheckResult> {
        return longLongTimeRetrofit.create(NameCheckService::class.java)
                .foundCheck(data.simpleDataMap)
    }

    override fun querySelfNameIndCo(text: String): Observable<NameCheckIndCo> {
        return retrofit.create(NameCheckService::class.java)
                .querySelfNameIndCo(mapOf("text" to text))
    }

    /**
     * Paging is fixed here: pageIdx is always 0 and pageSize always -1, and the caller cannot
     * supply either value.
     */
    override fun getSelfNameList(userId: String): Observable<BaseState<NameCheckItem>> {
        return retrofit.create(NameCheckService::class.java)
                .getSelfNameList(mapOf("userId" to userId, "pageIdx" to 0, "pageSize" to -1))
    }

    override fun getNameBaseDetail(transactId: String): Observable<NameCheckDetail> {
        return retrofit.create(NameCheckService::class.java)
                .getNameBaseDetail(mapOf("transactId" to transactId))
    }

    /**
     * Identifies the record to delete by transactId alone.
     */
    override fun deleteWkName(transactId: String): Observable<BaseState<Boolean>> {
        return retrofit.create(NameCheckService::class.java)
                .deleteWkName(mapOf("transactId" to transactId))
    }

    /**
     * fId is nullable and goes into the map as is, so a call without an existing record id still
     * sends the key.
     */
    override fun buildCustomDocRecord(gid: String, fId: String?, fileId: String):
            Observable<FileMergerRes> {
        return retrofit.create(FileUploadService::class.java)
                .buildCustomDocRecord(mapOf("gid" to gid,
                        "fId" to fId,
                        "fileId" to fileId))
    }

    /**
     * The only call on longTimeRetrofit, with 30-second read and write timeouts. It targets
     * FileUploadService.submit, so the local name differs from the service method.
     */
    override fun filesubmit(gid: String): Observable<BaseState<Boolean>> {
        return longTimeRetrofit.create(FileUploadService::class.java).submit(mapOf("gid" to gid))
    }

    /**
     * Needs both gid and fId; fId is non-null here, unlike in buildCustomDocRecord and mergePic.
     */
    override fun delFile(gid: String, fId: String): Observable<BaseState<Boolean>> {
        return retrofit.create(FileUploadService::class.java)
                .delFile(mapOf("gid" to gid,
                        "fId" to fId))
    }

    override fun isCanUpload(gid: String): Observable<BaseState<FileStateItem>> {
        return retrofit.create(FileUploadService::class.java).isCanUpload(mapOf("gid" to gid))
    }

    /**
     * Joins the two file ids into one comma-separated srcId and fixes sn at "1". For example,
     * file1 "a" and file2 "b" give srcId "a,b". refId and refText come from the category item
     * data.
     */
    override fun mergePic(gid: String, categoryId: String, data: FileUploadDetailItem, fid: String?, file1: String, file2: String): Observable<FileMergerRes> {
        return retrofit.create(FileUploadService::class.java).mergePic(mapOf("gid" to gid,
                "fId" to fid,
                "refId" to data.refId,
                "refText" to data.refText,
                "categoryId" to categoryId,
                "srcId" to "$file1,$file2",
                "sn" to "1"
        ))
    }

    /**
     * Builds one record for one uploaded file. fileId and thumbFileId come from a FileItem, the
     * type sendFile and sendOtherFile emit, while refId, refText and dataType come from data.
     * Unlike mergePic, sn is supplied by the caller.
     */
    override fun buildFileRecord(gid: String, categoryId: String, data: FileUploadDetailItem, fid: String?, sn: String, file: FileItem): Observable<FileMergerRes> {
        return retrofit.create(FileUploadService::class.java).buildFileRecord(mapOf("gid" to gid,
                "fId" to fid,
                "refId" to data.refId,
                "refText" to data.refText,
                "categoryId" to categoryId,
                "fileId" to file.fileId,
                "thumbFileId" to file.thumbFileId,
                "dataType" to data.dataType,
                "sn" to sn))
    }

    /**
     * This overload, picked by a String type, goes to FileUploadService. The Int filter overload
     * further down goes to OldUserService and returns old-style entities.
     */
    override fun getUploadList(gid: String, type: String): Observable<BaseState<FileInfoStateItem>> {
        return retrofit.create(FileUploadService::class.java).getUploadList(mapOf("gid" to gid,"type" to type))
    }

    override fun getCategoryConfigInfo(gid: String, categoryId: String): Observable<FileUploadDetail> {
        return retrofit.create(FileUploadService::class.java)
                .getCategoryConfigInfo(mapOf("gid" to gid, "categoryId" to categoryId))
    }

    override fun isDownloadPDF(gid: String): Observable<DomState> {
        return retrofit.create(FileUploadService::class.java).isDownloadPDF(mapOf("gid" to gid))
    }

    /**
     * The result is a raw map from key to item list, so callers must know which keys the server
     * uses.
     */
    override fun getCategoryFileInfo(gid: String, categoryId: String): Observable<Map<String, List<CategoryFileInfoItem>>> {
        return retrofit.create(FileUploadService::class.java)
                .getCategoryFileInfo(mapOf("gid" to gid,
                        "categoryId" to categoryId))
    }

    /**
     * Sends the picture list itself as one map value next to four fields copied from entity; how
     * that list is written into the request is up to EntryConverterFactory.
     */
    override fun oldSaveFile(entity: DataUploadResponseEntity, pics: List<DataUploadPictureResponseEntity>): Observable<Boolean> {
        return retrofit.create(FileService::class.java).saveDoc(mapOf("gid" to entity.gid,
                "typeCode" to entity.typeCode,
                "docName" to entity.docName,
                "groupSn" to entity.groupSn,
                "pictureList" to pics))
    }

    /**
     * gid may be null and is sent as a nullable map value.
     */
    override fun submitDocList(gid: String?): Observable<Boolean> {
        return retrofit.create(FileService::class.java).submitDocList(mapOf("gid" to gid))
    }

    /**
     * currentVersion is nullable and forwarded as given, so a caller that has no version string
     * still makes the request.
     */
    override fun checkVersion(currentVersion: String?): Observable<CheckVersionUrl> {
        return retrofit.create(UserService::class.java)
                .checkVersion(mapOf("currentVersion" to currentVersion))
    }

    /**
     * The parameter is phone but the request key is mobile.
     */
    override fun sendMobileVerCode(phone: String): Observable<Boolean> {
        return retrofit.create(UserService::class.java).sendMobileVerCode(mapOf("mobile" to phone))
    }

    override fun queryMobile(cerNo: String?, name: String?): Observable<MobileQueryResultEntity> {
        return retrofit.create(UserService::class.java)
                .queryMobile(mapOf("cerNo" to cerNo, "name" to name))
    }

    /**
     * This five-argument overload goes to UserService. The seven-argument modifyMobile overload
     * further down throws instead.
     */
    override fun modifyMobile(identityId: String?, oldMobile: String?, oldMobileValCode: String?, newMobile: String?, newMobileValCode: String?): Observable<Boolean> {
        return retrofit.create(UserService::class.java)
                .modifyMobile(mapOf("identityId" to identityId,
                        "oldMobile" to oldMobile,
                        "oldMobileValCode" to oldMobileValCode,
                        "newMobile" to newMobile,
                        "newMobileValCode" to newMobileValCode))
    }

    /**
     * Only feedbackContent may be null; userId and feedbackType are non-null at compile time.
     */
    override fun saveFeedback(userId: String, feedbackType: String, feedbackContent: String?): Observable<Boolean> {
        return retrofit.create(UserService::class.java)
                .saveFeedback(
                        mapOf("userId" to userId,
                                "feedbackType" to feedbackType,
                                "feedbackContent" to feedbackContent))
    }

    override fun getManual(moduleId: String): Observable<String> {
        return retrofit.create(UserService::class.java)
                .getManual(mapOf("moduleId" to moduleId))
    }

    /**
     * Calls UserService.get with the single userId key.
     */
    override fun getUser(userId: String): Observable<UserBo> {
        return retrofit.create(UserService::class.java).get(mapOf("userId" to userId))
    }

    /**
     * Sends the UserBo object itself rather than a map, so its serialised shape depends on the
     * converter and on UserBo's fields.
     */
    override fun save(userBo: UserBo): Observable<Boolean> {
        return retrofit.create(UserService::class.java).save(userBo)
    }

    /**
     * Forwards to modifyPassword. A mobile verification code is sent together with the old
     * password, so a code must be obtained first, for example through sendMobileVerCode.
     */
    override fun changePwd(userId: String, oriPassword: String, newPassword: String, mobileVerCode: String): Observable<Boolean> {
        return retrofit.create(UserService::class.java)
                .modifyPassword(mapOf("userId" to userId,
                        "oriPassword" to oriPassword,
                        "newPassword" to newPassword,
                        "mobileVerCode" to mobileVerCode))
    }

    /**
     * Chooses the back end by modle: "1" goes to OldUserService.doTerminate and "2" to
     * MyBussinessService.doElTerminate with the same four keys. For "3" and any other value it
     * throws an AssertionError when called, not as an onError, so callers must catch it around the
     * call itself.
     */
    override fun doTerminate(gid: String, reason: String, password: String, typeCo: String, modle: String): Observable<Boolean> {
        return when (modle) {
            "1" -> retrofit.create(OldUserService::class.java)
                    .doTerminate(mapOf("gid" to gid,
                            "reason" to reason,
                            "password" to password,
                            "typeCo" to typeCo)
                    )
            "2" -> retrofit.create(MyBussinessService::class.java)
                    .doElTerminate(mapOf("gid" to gid,
                            "reason" to reason,
                            "password" to password,
                            "typeCo" to typeCo)
                    )
            "3" -> throw(AssertionError("营业执照不支持终止业务"))
            else -> throw(AssertionError("未知modle" + modle))
        }
    }

    /**
     * Chooses the back end by modle. For "3", accountId is sent under the key accountId to
     * EntAuthService. For "2", the same value is sent under the key userId to MyBussinessService.
     * Any other value, "1" included, throws an AssertionError when called.
     */
    override fun getMyBussinessList(accountId: String?, entName: String?, pageIndex: Int, pageSize: Int, modle: String): Observable<List<MyBussinessItem>> {
        return when (modle) {
            "3" -> retrofit.create(EntAuthService::class.java).getEntMyBussinessList(mapOf("accountId" to accountId,
                    "pageSize" to pageSize,
                    "pageIndex" to pageIndex))
            "2" -> retrofit.create(MyBussinessService::class.java).getAllElMyBussinessList(mapOf("userId" to accountId,
                    "pageSize" to pageSize,
                    "pageIndex" to pageIndex))
            else -> throw(AssertionError("未知modle" + modle))
        }
    }

    /**
     * Same modle routing as getMyBussinessList: "3" reads EntAuthService.getReqInfo, "2" reads
     * MyBussinessService, and anything else throws at once.
     */
    override fun getMyBuinessDetail(gid: String, modle: String): Observable<MyBussinessDetail> {
        return when (modle) {
            "3" -> retrofit.create(EntAuthService::class.java).getReqInfo(mapOf("gid" to gid))
            "2" -> retrofit.create(MyBussinessService::class.java).getAllElMyBussinessDetail(mapOf("gid" to gid))
            else -> throw(AssertionError("未知modle" + modle))
        }
    }

    /**
     * The password key is passWord with a capital W, the same key that login uses for UserService.
     */
    override fun oldLogin(loginName: String?, pw: String?): Observable<UserEntity> {
        return retrofit.create(OldUserService::class.java).login(mapOf("loginName" to loginName, "passWord" to pw))
    }

    /**
     * All fourteen fields are nullable and go into the map as given; no field is checked or
     * trimmed here.
     */
    override fun oldRegist(loginName: String?, userPwd: String?, pwdQuestion: String?, pwdAnswer: String?, userName: String?, sex: String?, cerType: String?, cerNo: String?, countryCity: String?, telphone: String?, mobile: String?, email: String?, address: String?, zipCode: String?): Observable<String> {
        return retrofit.create(OldUserService::class.java)
                .regist(mapOf("loginName" to loginName,
                        "userPwd" to userPwd,
                        "pwdQuestion" to pwdQuestion,
                        "pwdAnswer" to pwdAnswer,
                        "userName" to userName,
                        "sex" to sex,
                        "cerType" to cerType,
                        "cerNo" to cerNo,
                        "countryCity" to countryCity,
                        "telphone" to telphone,
                        "mobile" to mobile,
                        "email" to email,
                        "address" to address,
                        "zipCode" to zipCode))
    }

    /**
     * Paging keys here are pageSize and pageIdx, while getMyBussinessList uses pageIndex, so each
     * endpoint needs its own spelling.
     */
    override fun oldGetBussinessList(userId: String?, pageSize: Int, pageIdx: Int): Observable<List<OldBussinessEntity>> {
        return retrofit.create(OldUserService::class.java).getMyList(mapOf("userId" to userId, "pageSize" to pageSize, "pageIdx" to pageIdx))
    }

    override fun oldLogout(userId: String?): Observable<Boolean> {
        return retrofit.create(OldUserService::class.java).logout(mapOf("userId" to userId))
    }

    override fun oldGetBussinessDetail(gid: String?): Observable<OldBussinessDetailEntity> {
        return retrofit.create(OldUserService::class.java).getMyListDetail(mapOf("gid" to gid))
    }

    /**
     * Asks OldUserService; the non-old checkLoginName further down throws instead.
     */
    override fun oldCheckLoginName(loginName: String?): Observable<Boolean> {
        return retrofit.create(OldUserService::class.java).checkLoginName(mapOf("loginName" to loginName))
    }

    override fun oldeCerNo(userId: String?, newCerNo: String?): Observable<Boolean> {
        throw UnsupportedOperationException("not implemented")
    }

    /**
     * cerType is always sent as "1"; only cerNo and password come from the caller.
     */
    override fun personLogin(cerNo: String?, password: String?): Observable<PeopleEntity> {
        return retrofit.create(LoginService::class.java).personLogin(mapOf("cerType" to "1",
                "cerNo" to cerNo,
                "password" to password))
    }

    /**
     * The Int filter picks this overload, which goes to OldUserService. The String overload above
     * goes to FileUploadService.
     */
    override fun getUploadList(gid: String, filter: Int): Observable<List<DataUploadResponseEntity>> {
        return retrofit.create(OldUserService::class.java).getUploadList(mapOf("gid" to gid, "filter" to filter))
    }

    override fun getGuidDownList(opType: String, entType: String): Observable<List<GuideDownloadListResponseEntity>> {
        return retrofit.create(OldUserService::class.java).getGuidDownList(mapOf("opType" to opType, "entType" to entType))
    }

    override fun getGuidEntType(entName: String): Observable<GuideEntQueryEntity> {
        return retrofit.create(OldUserService::class.java).getGuidEntType(mapOf("entName" to entName))
    }

    /**
     * getGuidList and getGuideDict send empty maps because their service methods take a map
     * argument even with no fields.
     */
    override fun getGuidList(): Observable<List<GuideResponseEntity>> {
        return retrofit.create(OldUserService::class.java).getGuidList(emptyMap())
    }

    override fun getGuideDict(): Observable<OldGuidDics> {
        return retrofit.create(OldUserService::class.java).getGuideDict(emptyMap())
    }

    /**
     * Every path is uploaded as image/png, whatever the file actually holds.
     */
    override fun sendFile(path: String): Observable<List<FileItem>> {
        return sendOtherFile(path, "image/png")
    }

    /**
     * Wraps the file as a single multipart part named uploadfile, using the file's own name. A
     * File-backed request body is read when the request is written, so a missing or unreadable
     * path fails during the upload, not when this method runs.
     */
    override fun sendOtherFile(path: String, mediaType: String): Observable<List<FileItem>> {
        val file = File(path)
        val part = MultipartBody.Part.createFormData("uploadfile",
                file.name,
                RequestBody.create(MediaType.parse(mediaType), file))
        return fileRetrofit.create(FileService::class.java).sendFile(listOf(part))
    }

    /**
     * mediaType must be well-formed, because its subtype becomes the upload's file
     * extension. For example, if the clock reads 12345 ms and mediaType is "image/jpeg", the file name
     * is "12345.jpeg". The length is passed through as given and is not checked against the
     * stream.
     */
    override fun sendInputOtherFile(input: InputStream, length: Long, mediaType: String): Observable<List<FileItem>> {
        val part = MultipartBody.Part.createFormData("uploadfile",
                System.currentTimeMillis().toString() + "." + MediaType.parse(mediaType).subtype(),
                InputStreamRequestBody(input, length, mediaType))
        // Posts through fileRetrofit like sendOtherFile, so both upload paths share the uploadfile
        // part name and 20-second timeouts.
        return fileRetrofit.create(FileService::class.java).sendFile(listOf(part))
    }

    /**
     * Uses the part name file and oldUploadFileRetrofit, whose base URL is Api.OLD_UPLOAD_URL. The
     * service takes the single part, not a list, and answers with a list of maps of upload
     * details.
     */
    override fun oldSendFile(path: String): Observable<List<Map<String, OldUploadPicResponceItemDetail>>> {
        val file = File(path)
        val body = RequestBody.create(MediaType.parse("image/png"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        return oldUploadFileRetrofit.create(FileService::class.java).oldSendFile(part)
    }

    /**
     * Computed property with no backing field: every read builds a new OkHttpClient and Retrofit,
     * so no two calls share a client. It sets no timeouts, so OkHttp's defaults apply.
     */
    private val retrofit: Retrofit
        get() {
            val builder = Retrofit.Builder()
            val client = OkHttpClient.Builder()

            // The Stetho network interceptor is added only when Api.DEBUG is true. As a network
            // interceptor, it sees requests as they go out on the wire, including headers OkHttp
            // adds.
            if (Api.DEBUG) {
                client.addNetworkInterceptor(StethoInterceptor())
            }
            builder.client(client.build())
                    .baseUrl(Api.BASE_URL)
                    .addConverterFactory(EntryConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())

            return builder.build()
        }

    /**
     * Same as retrofit apart from 30-second write and read timeouts; only filesubmit uses it.
     */
    private val longTimeRetrofit: Retrofit
        get() {
            val builder = Retrofit.Builder()
            val client = OkHttpClient.Builder()
            client
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
            if (Api.DEBUG) {
                client.addNetworkInterceptor(StethoInterceptor())
            }
            builder.client(client.build())
                    .baseUrl(Api.BASE_URL)
                    .addConverterFactory(EntryConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())

            return builder.build()
        }

    /**
     * Read timeout is 2*60 = 120 seconds against a 30-second write timeout, so an upload must
     * finish as fast as on longTimeRetrofit, but the answer may take four times as long.
     */
    private val longLongTimeRetrofit: Retrofit
        get() {
            val builder = Retrofit.Builder()
            val client = OkHttpClient.Builder()
            client
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(2*60, TimeUnit.SECONDS)
            if (Api.DEBUG) {
                client.addNetworkInterceptor(StethoInterceptor())
            }
            builder.client(client.build())
                    .baseUrl(Api.BASE_URL)
                    .addConverterFactory(EntryConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())

            return builder.build()
        }

    /**
     * Uses FileEntryConverterFactory instead of EntryConverterFactory, so multipart upload
     * responses are parsed differently from ordinary calls. Timeouts are 20 seconds each way.
     */
    private val fileRetrofit: Retrofit
        get() {
            val builder = Retrofit.Builder()
            val client = OkHttpClient.Builder()
            client
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
            if (Api.DEBUG) {
                client.addNetworkInterceptor(StethoInterceptor())
            }
            builder.client(client.build())
                    .baseUrl(Api.BASE_URL)
                    .addConverterFactory(FileEntryConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            return builder.build()
        }

    /**
     * Matches fileRetrofit in timeouts and converter, but points at Api.OLD_UPLOAD_URL instead of
     * Api.BASE_URL.
     */
    private val oldUploadFileRetrofit: Retrofit
        get() {
            val builder = Retrofit.Builder()
            val client = OkHttpClient.Builder()
            client
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
            if (Api.DEBUG) {
                client.addNetworkInterceptor(StethoInterceptor())
            }
            builder.client(client.build())
                    .baseUrl(Api.OLD_UPLOAD_URL)
                    .addConverterFactory(FileEntryConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            return builder.build()
        }

    /**
     * Uses the same loginName and passWord keys as oldLogin but goes to UserService.
     */
    override fun login(username: String, password: String): Observable<UserEntity> {
        return retrofit.create(UserService::class.java).login(mapOf("loginName" to username, "passWord" to password))
    }

    override fun getVerifyCode(): Observable<String> {
        throw UnsupportedOperationException("not implemented")
    }

    /**
     * Builds UserBo by position, so the argument order must follow UserBo's constructor. Since all
     * twelve are Strings, reordering that constructor would compile and silently send values in
     * the wrong fields.
     */
    override fun regist(loginName: String, userPwd: String, username: String, sex: String, telphone: String, email: String, mobile: String, pwdQuestion: String, pwdAnswer: String, cerNo: String, address: String, zipCode: String): Observable<String> {
        return retrofit.create(UserService::class.java).regist(UserBo(loginName,
                userPwd,
                username,
                sex,
                telphone,
                email,
                mobile,
                pwdQuestion,
                pwdAnswer,
                cerNo,
                address,
                zipCode)
        )
    }

    /**
     * The parameter id is sent under the key identityId.
     */
    override fun getId(id: String): Observable<IdentityBo> {
        return retrofit.create(IdAuthService::class.java).get(mapOf("identityId" to id))
    }

    /**
     * Paging keys are pageSize and pageIndex, passed as Ints.
     */
    override fun getGuideFileList(moduleId: String, pageSize: Int, pageIndex: Int): Observable<List<GuidEntry>> {
        return retrofit.create(EntAuthService::class.java).getGuideFileList(mapOf("moduleId" to moduleId,
                "pageSize" to pageSize,
                "pageIndex" to pageIndex))
    }

    /**
     * Stores one picture against an identity: type tells the server which picture it is, and
     * fileId and thumbFileId are ids from an earlier upload.
     */
    override fun savePicture(identityId: String, type: String, fileId: String, thumbFileId: String): Observable<Boolean> {
        return retrofit.create(IdAuthService::class.java).savePicture(mapOf("identityId" to identityId,
                "type" to type,
                "fileId" to fileId,
                "thumbFileId" to thumbFileId))
    }

    /**
     * This submit overload goes to IdAuthService and is unrelated to the name-check submit above.
     */
    override fun submit(identityId: String): Observable<Boolean> {
        return retrofit.create(IdAuthService::class.java).submit(mapOf("identityId" to identityId))
    }

    /**
     * contactCerType is taken from the caller here, unlike personLogin and personEntry, which fix
     * cerType at "1".
     */
    override fun saveContact(identityId: String, contactName: String, contactCerType: String, contactCerNo: String): Observable<Boolean> {
        return retrofit.create(IdAuthService::class.java).saveContact(mapOf("identityId" to identityId,
                "contactName" to contactName,
                "contactCerType" to contactCerType,
                "contactCerNo" to contactCerNo))
    }

    /**
     * isConfim becomes the entryType string: true sends "1" and false sends "0". cerType is fixed
     * at "1".
     */
    override fun personEntry(name: String, cerNo: String, mobile: String, mobileVerCode: String, isConfim: Boolean): Observable<PersonEntry> {
        return retrofit.create(LoginService::class.java).personEntry(mapOf("name" to name,
                "cerType" to "1",
                "cerNo" to cerNo,
                "mobile" to mobile,
                "mobileVerCode" to mobileVerCode,
                "entryType" to if (isConfim) "1" else "0"))
    }

    /**
     * Same entryType mapping as personEntry, but identifies an enterprise by entName and regNo
     * instead of a person.
     */
    override fun entEntry(entName: String, regNo: String, mobile: String, mobileVerCode: String, isConfim: Boolean): Observable<PersonEntry> {
        return retrofit.create(LoginService::class.java).entEntry(mapOf("entName" to entName,
                "regNo" to regNo,
                "mobile" to mobile,
                "mobileVerCode" to mobileVerCode,
                "entryType" to if (isConfim) "1" else "0"))
    }

    override fun getLoginName(identityId: String): Observable<UserEntity> {
        return retrofit.create(IdAuthService::class.java).getLoginName(mapOf("identityId" to identityId))
    }

    /**
     * Sends the chosen login name and password for an identity that already exists on the server.
     */
    override fun quickRegister(identityId: String, loginName: String, loginPwd: String): Observable<Boolean> {
        return retrofit.create(IdAuthService::class.java).quickRegister(mapOf("identityId" to identityId,
                "loginName" to loginName,
                "loginPwd" to loginPwd))

    }

    override fun reset(identityId: String): Observable<String> {
        return retrofit.create(IdAuthService::class.java).reset(mapOf("identityId" to identityId))
    }

    /**
     * cerType is always "1", so only cerNo varies between calls.
     */
    override fun queryReqListByPerson(cerNo: String): Observable<List<ConfimItem>> {
        return retrofit.create(ConfirmService::class.java)
                .queryReqListByPerson(mapOf("cerType" to "1",
                        "cerNo" to cerNo))
    }

    /**
     * Enterprise lookup keyed by licNo alone, with no type field, unlike cpConfirm and
     * cpBackToAppUser, which also send licType.
     */
    override fun queryReqListByCp(licNo: String): Observable<List<ConfimItem>> {
        return retrofit.create(ConfirmService::class.java)
                .queryReqListByCp(mapOf("licNo" to licNo))
    }

    /**
     * gid may be null and is forwarded as a nullable map value.
     */
    override fun queryBackDeatil(gid: String?): Observable<ConfimRefuseDetail> {
        return retrofit.create(ConfirmService::class.java).queryBackDeatil(mapOf("gid" to gid))
    }

    /**
     * Returns a String from the server; buildStampPageRecord later takes a fileId for the same gid
     * and bLicNo.
     */
    override fun produceSingleStampPage(gid: String, bLicNo: String): Observable<String> {
        return retrofit.create(ConfirmService::class.java).produceSingleStampPage(mapOf("gid" to gid, "bLicNo" to bLicNo))
    }

    /**
     * personBackToAppUser and cpBackToAppUser send the same gid and reason, but identify the party
     * with cerType/cerNo and licType/licNo respectively.
     */
    override fun personBackToAppUser(cerType: String?, cerNo: String?, gid: String?, reason: String?): Observable<String> {
        return retrofit.create(ConfirmService::class.java)
                .personBackToAppUser(mapOf("cerType" to cerType,
                        "cerNo" to cerNo,
                        "gid" to gid,
                        "reason" to reason)
                )
    }

    /**
     * Declared to return a nullable Observable. It sends the same four keys as
     * buildSelfPhotoSignRecord, and the two differ only in endpoint.
     */
    override fun buildHandWriteSignRecord(gid: String?, cerNo: String?, fileId: String?, thumbFileId: String?): Observable<Boolean>? {
        return retrofit.create(ConfirmService::class.java)
                .buildHandWriteSignRecord(mapOf("gid" to gid,
                        "cerNo" to cerNo,
                        "fileId" to fileId,
                        "thumbFileId" to thumbFileId)
                )
    }

    override fun buildSelfPhotoSignRecord(gid: String?, cerNo: String?, fileId: String?, thumbFileId: String?): Observable<Boolean>? {
        return retrofit.create(ConfirmService::class.java)
                .buildSelfPhotoSignRecord(mapOf("gid" to gid,
                        "cerNo" to cerNo,
                        "fileId" to fileId,
                        "thumbFileId" to thumbFileId)
                )
    }

    /**
     * buildStampPageRecord and buildLicPageRecord send an identical map and differ only in
     * endpoint. thumbFileId alone may be null.
     */
    override fun buildStampPageRecord(gid: String, bLicNo: String, fileId: String, thumbFileId: String?): Observable<Boolean> {
        return retrofit.create(ConfirmService::class.java)
                .buildStampPageRecord(mapOf("gid" to gid,
                        "bLicNo" to bLicNo,
                        "fileId" to fileId,
                        "thumbFileId" to thumbFileId)
                )
    }

    override fun buildLicPageRecord(gid: String, bLicNo: String, fileId: String, thumbFileId: String?): Observable<Boolean> {
        return retrofit.create(ConfirmService::class.java)
                .buildLicPageRecord(mapOf("gid" to gid,
                        "bLicNo" to bLicNo,
                        "fileId" to fileId,
                        "thumbFileId" to thumbFileId))
    }

    override fun cpBackToAppUser(licType: String?, licNo: String?, gid: String?, reason: String?): Observable<String> {
        return retrofit.create(ConfirmService::class.java)
                .cpBackToAppUser(mapOf("licType" to licType,
                        "licNo" to licNo,
                        "gid" to gid,
                        "reason" to reason))
    }

    /**
     * withAuth is forwarded as a nullable string, with no conversion here.
     */
    override fun personConfirm(cerType: String?, cerNo: String?, gid: String?, withAuth: String?): Observable<String> {
        return retrofit.create(ConfirmService::class.java)
                .personConfirm(mapOf("cerType" to cerType,
                        "cerNo" to cerNo,
                        "gid" to gid,
                        "withAuth" to withAuth))
    }

    override fun cpConfirm(licType: String?, licNo: String?, gid: String?, withAuth: String?): Observable<String> {
        return retrofit.create(ConfirmService::class.java)
                .cpConfirm(mapOf("licType" to licType,
                        "licNo" to licNo,
                        "gid" to gid,
                        "withAuth" to withAuth))
    }

    /**
     * Paging keys are pageSize and pageIdx, the same spelling as oldGetBussinessList.
     */
    override fun getNoticeList(pageSize: Int, pageIdx: Int): Observable<List<NoticeItem>> {
        return retrofit.create(NoticeService::class.java)
                .getNoticeList(mapOf("pageSize" to pageSize, "pageIdx" to pageIdx))
    }

    override fun getDetailNotice(noticeId: String?): Observable<NoticeDetailResponseEntity> {
        return retrofit.create(NoticeService::class.java)
                .getDetailNotice(mapOf("noticeId" to noticeId))
    }

    override fun reCerNo(userId: String?, newCerNo: String?): Observable<Boolean> {
        throw UnsupportedOperationException("not implemented")
    }

    override fun logout(userId: String?): Observable<Boolean> {
        throw UnsupportedOperationException("not implemented")
    }

    override fun modifyMobile(name: String?, cerType: String?, cerNo: String?, oriMobile: String?, oriMobileVerCode: String?, newMobile: String?, newMobileVerCode: String?): Observable<Boolean> {
        throw UnsupportedOperationException("not implemented")
    }

    /**
     * Looks up a certificate file id by uniScid; the result is the id string itself.
     */
    override fun getCertFileId(uniScid: String): Observable<String> {
        return retrofit.create(EntAuthService::class.java).getCertFileId(mapOf("uniScid" to uniScid))
    }

    /**
     * authState is sent as an Int, with no check of its value on this side.
     */
    override fun getEntList(uniScid: String, authState: Int, pageIndex: Int, pageSize: Int): Observable<List<EntAuthItem>> {
        return retrofit.create(EntAuthService::class.java).getEntList(mapOf("uniScid" to uniScid,
                "authState" to authState,
                "pageIndex" to pageIndex,
                "pageSize" to pageSize))
    }

    override fun checkLoginName(loginName: String?): Observable<Boolean> {
        throw UnsupportedOperationException("not implemented")
    }

    /**
     * topN is passed straight through as an Int; nothing here bounds it.
     */
    override fun getTopN(userId: String?, moduleId: String?, topN: Int): Observable<List<QuickMsgBo>> {
        return retrofit.create(EntAuthService::class.java).getTopN(mapOf("userId" to userId,
                "moduleId" to moduleId,
                "topN" to topN
        ))
    }
}
