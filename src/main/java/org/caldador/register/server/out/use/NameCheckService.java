/*
 * Declares a Retrofit client for name pre-check calls: each method POSTs a parameter map as the
 * request body to the same relative path, resolved against the Retrofit instance's base URL, with
 * the same two fixed headers. The @ReqMethod annotation tags every method with a
 * wdSelfNameServiceImp.<name> string, so that tag, the body map type and the response type are
 * what tell the declarations apart. Responses come in several shapes, some as bare entities and
 * some wrapped in BaseState, BaseStateMap or BaseStateResult, so callers must unwrap each one by
 * its declared type. Returning rx.Observable needs an RxJava 1 call adapter on the Retrofit
 * instance.
 */
package org.caldador.register.server.out.use;

import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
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
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobItem;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryPersonInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryResult;
import org.caldador.register.entry.responce.namecheck.NameCheckQuerySaveResult;
import org.caldador.register.entry.responce.namecheck.NameCheckResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSaveEntResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSaveResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSubmitResult;
import org.caldador.register.entry.responce.namecheck.ValueCode;
import org.caldador.register.entry.responce.namecheck.ValueTextData;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 移动端名称预核接口
 * <p>
 * 本服务接口负责移动端名称预核功能
 *
 */
public interface NameCheckService {

    /**
     * @Title: querySelfNameIndCo
     * 描述：查询章程编号
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.querySelfNameIndCo")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckIndCo> querySelfNameIndCo(@Body Map<String, Object> params);

    /**
     * @Title: changeCheck
     * 描述：变更预查询
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.changeCheck")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> changeCheck(@Body Map<String, String> params);

    /**
     * @Title: queryForForm
     * 描述：企业信息表单查询接口
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.queryForForm")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryInfo>> queryForForm(@Body Map<String, String> params);

    /**
     * @Title: checkSelfName
     * 描述：校验名称
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.checkSelfName")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> checkSelfName(@Body Map<String, Object> params);

    /**
     * Posts under the wdSelfNameServiceImp.deleteWkName tag and emits the reply as
     * BaseState<Boolean>, the same wrapper that checkSelfName and saveOrUpdateInvEnt declare. The
     * body map takes Object values, so its entries need not be strings; the Retrofit converter
     * decides how they are serialized.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.deleteWkName")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> deleteWkName(@Body Map<String, Object> params);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.save")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQuerySaveResult>> save(@Body Map<String, String> params);

    /**
     * @Title: changeEntranceCheck
     * 描述：变更预查询
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.changeEntranceCheck")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> changeEntranceCheck(@Body Map<String, Object> params);

    /**
     * @Title: foundCheck
     * 描述：创建变更预查询
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.foundCheck")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckResult> foundCheck(@Body Map<String, Object> params);

    /**
     * @Title: getNameBaseDetail
     * 描述：查询企业名称基本信息详情
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.getNameBaseDetail")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckDetail> getNameBaseDetail(@Body Map<String, Object> params);

    /**
     * @Title: getFilePath
     * 描述：获取附件下载路径
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.getFilePath")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<FilePathResponce> getFilePath(@Body Map<String, String> params);

    /**
     * @Title: jumpCheck
     * 描述：回转办理预查询
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.jumpCheck")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> jumpCheck(@Body Map<String, String> params);

    /**
     * @Title: getSelfNameList
     * 描述：查询企业查询记录列表
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.getSelfNameList")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<NameCheckItem>> getSelfNameList(@Body Map<String, Object> params);


    /**
     * 行业类型
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.getOrgList")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateResult<ValueCode>> getOrgList(@Body Map<String, Object> map);


    /**
     * 行业事业进一步细分
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.queryIndustryByNameInd")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<NameCheckQueryJobItem>> queryIndustryByNameInd(@Body Map<String, String> map);

    /**
     * 主业
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.getMainInd")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryJobInfo>> getMainInd(@Body Map<String, String> map);

    /**
     * 投资人证件类型
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.queryInvCerType")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<InvCerTypes>> queryInvCerType(@Body Map<String, String> map);

    /**
     * 投资人信息查询
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.getInvInfo")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryPersonInfo>> getInvInfo(@Body Map<String, String> map);

    /**
     * 企业信息查询
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.getEnt")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryInfo>> getEnt(@Body Map<String, String> map);


    /**
     * Tagged wdSelfNameServiceImp.saveOrUpdateInvEnt, this method takes an Object-valued map, as
     * saveName and submit do. Its reply has the BaseState<Boolean> shape of checkSelfName and
     * deleteWkName, so one handler for that wrapper can serve all three.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.saveOrUpdateInvEnt")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> saveOrUpdateInvEnt(@Body Map<String, Object> map);

    /**
     * saveEnt takes a string-only map, whereas saveName and saveOrUpdateInvEnt take Object-valued
     * maps, so parameters sent here must be flattened to strings first. The reply is
     * BaseStateMap<NameCheckSaveEntResult>.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.saveEnt")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckSaveEntResult>> saveEnt(@Body Map<String, String> map);

    /**
     * saveName returns a bare NameCheckSaveResult rather than a BaseState or BaseStateMap wrapper,
     * so its Observable emits the result entity directly. Its body map accepts values of any type.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.saveName")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckSaveResult> saveName(@Body Map<String, Object> map);

    /**
     * submit emits a bare NameCheckSubmitResult. As with every method in this interface, the
     * returned Observable only describes the call: with the standard RxJava call adapter, the
     * request is sent when the Observable is subscribed.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.submit")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckSubmitResult> submit(@Body Map<String, Object> map);

    /**
     * 证件类型
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.queryCerType")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<ValueTextData>> queryCerType(@Body Map<String, Object> map);

    /**
     * queryEnt takes a string-only map and yields BaseStateMap<NameCheckQueryResult>. This is a
     * different payload from getEnt and queryForForm, which both yield
     * BaseStateMap<NameCheckQueryInfo> under their own tags.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.queryEnt")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryResult>> queryEnt(@Body Map<String, String> map);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("wdSelfNameServiceImp.queryInvestorType")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<ValueTextData>> queryInvestorType(@Body Map<String, Object> map);
}
