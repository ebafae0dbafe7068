/*
 * Declares RxJava lookups for enterprise authorization data. They return the newest notices for a
 * user and module, a page of guide files, a page of authorization items for a uniScid and
 * authState, and a certificate file id. Each result is delivered through an Observable.
 */
package org.caldador.register.server.out.copyApi;

import java.util.List;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HelpDeep;
import org.caldador.register.entry.out.domain.GuidEntry;
import org.caldador.register.entry.out.domain.QuickMsgBo;
import org.caldador.register.entry.responce.EntAuthItem;

import rx.Observable;

/**
 * 授权
 */
public interface EntAuthService {

    /**
     * Mirrors QuickMsgService.getTopN with the same three arguments, but wraps the list in an
     * Observable instead of returning it directly.
     */
    @CnName("获取公告")
    Observable<List<QuickMsgBo>> getTopN(String userId, String moduleId, int topN);

    @CnName("获取信息")
    Observable<List<GuidEntry>> getGuideFileList(String moduleId, int pageSize, int pageIndex);

    /**
     * pageIndex and pageSize pick one page of results for uniScid and authState.
     */
    @CnName("获取列表")
    @HelpDeep(HelpDeep.NET_THREAD)
    Observable<List<EntAuthItem>> getEntList(String uniScid,int authState,int pageIndex,int pageSize);

    /**
     * This is the only parameter in this interface tagged with ParameterName, which is retained at
     * runtime and can be read by reflection.
     */
    @CnName("获取电子执照图片")
    @HelpDeep(HelpDeep.NET_THREAD)
    Observable<String> getCertFileId(@ParameterName("uniScid") String uniScid);
}
