/*
 * Declares the Retrofit calls behind name checking: listing, reading and deleting name drafts,
 * checking, saving and submitting names, form and enterprise records, file paths and lookup lists.
 * Every method posts a map to the same front/api.do path with the same headers, so the
 * ServiceMethod name is what sets one operation apart. Replies come in three wrappers, BaseState,
 * BaseStateResult and BaseStateMap, or as bare result types, and callers must unwrap each one by
 * its declared type. The first ten methods take Map<String, Object> bodies and the rest take
 * Map<String, String>.
 */
package org.caldador.register.service2;

import java.util.Map;

import org.caldador.register.annotation.ServiceMethod;
import org.caldador.register.entry.responce.fileupload.BaseState;
import org.caldador.register.entry.responce.fileupload.BaseStateMap;
import org.caldador.register.entry.responce.fileupload.BaseStateResult;
import org.caldador.register.entry.responce.fileupload.FilePathResponce;
import org.caldador.register.entry.responce.namecheck.InvCerTypes;
import org.caldador.register.entry.responce.namecheck.NameChangeCheck;
import org.caldador.register.entry.responce.namecheck.NameCheckDetail;
import org.caldador.register.entry.responce.namecheck.NameCheckIndCo;
import org.caldador.register.entry.responce.namecheck.NameCheckItem;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobItem;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryPersonInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryResult;
import org.caldador.register.entry.responce.namecheck.NameCheckQuerySaveResult;
import org.caldador.register.entry.responce.namecheck.NameCheckResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSaveEntResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSaveResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSubmitResult;
import org.caldador.register.entry.responce.namecheck.ValueCode;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface NameCheckService {
    /**
     * The list arrives inside BaseState, parameterised by the item type, not as a plain List as in
     * the notice and business services.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.getSelfNameList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<NameCheckItem>> getSelfNameList(@Body Map<String, Object> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.getNameBaseDetail")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckDetail> getNameBaseDetail(@Body Map<String, Object> body);

    /**
     * Deletion, like saveOrUpdateInvEnt, reports success as BaseState<Boolean>, so the flag sits
     * inside the wrapper rather than being the whole reply.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.deleteWkName")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> deleteNameDraft(@Body Map<String, Object> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.querySelfNameIndCo")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckIndCo> querySelfNameIndCo(@Body Map<String, Object> body);

    /**
     * checkNameFound, saveName and submitName each decode to their own result type with no
     * wrapper.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.foundCheck")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckResult> checkNameFound(@Body Map<String, Object> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.saveName")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckSaveResult> saveName(@Body Map<String, Object> body);

    /**
     * Org list items come as ValueCode inside BaseStateResult, the only use of that wrapper in
     * this interface.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.getOrgList")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateResult<ValueCode>> getOrgList(@Body Map<String, Object> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.saveOrUpdateInvEnt")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> saveOrUpdateInvEnt(@Body Map<String, Object> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.submit")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckSubmitResult> submitName(@Body Map<String, Object> body);

    /**
     * checkNameChange, checkChange and checkJump all decode to NameChangeCheck, so their answers
     * can be handled the same way even though they name different operations.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.changeEntranceCheck")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> checkNameChange(@Body Map<String, Object> body);

    /**
     * From here on the bodies are Map<String, String>, so numeric or nested values must be turned
     * into strings before the call.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.queryEnt")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryResult>> queryEnt(@Body Map<String, String> body);

    /**
     * queryFormInfo and getEnt both decode to BaseStateMap<NameCheckQueryInfo> under different
     * service names.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.queryForForm")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryInfo>> queryFormInfo(@Body Map<String, String> body);

    /**
     * getInvInfo is the only call here that yields NameCheckQueryPersonInfo.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.getInvInfo")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryPersonInfo>> getInvInfo(@Body Map<String, String> body);

    /**
     * The industry lookup also uses BaseState, carrying NameCheckQueryJobItem values.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.queryIndustryByNameInd")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<NameCheckQueryJobItem>> queryIndustryByNameInd(@Body Map<String, String> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.changeCheck")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> checkChange(@Body Map<String, String> body);

    /**
     * saveForm and saveEnt return different BaseStateMap payloads, NameCheckQuerySaveResult and
     * NameCheckSaveEntResult, so their results cannot be handled alike.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.save")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQuerySaveResult>> saveForm(@Body Map<String, String> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.getEnt")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryInfo>> getEnt(@Body Map<String, String> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.saveEnt")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckSaveEntResult>> saveEnt(@Body Map<String, String> body);

    /**
     * FilePathResponce is decoded directly, with no BaseState-style wrapper around it.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.getFilePath")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<FilePathResponce> getFilePath(@Body Map<String, String> body);

    /**
     * Certificate types come inside BaseState, like the self-name list.
     */
    @ServiceMethod(value = "wdSelfNameServiceImp.queryInvCerType")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<InvCerTypes>> queryInvCerType(@Body Map<String, String> body);

    @ServiceMethod(value = "wdSelfNameServiceImp.jumpCheck")
    @Headers({"p:defaultProtocolStack", "invoker_id:YOUR_INVOKER_ID"})
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> checkJump(@Body Map<String, String> body);

}
