/*
 * Declares the Rx calls of business confirmation: request lists by certificate or licence number,
 * a request's detail, the stamp page, sending a request back, recording uploaded files and
 * confirming. Each method returns an Observable and carries a CnName label.
 */
package org.caldador.register.server.out.copyApi;

import java.util.List;

import org.caldador.register.annotation.CnName;
import org.caldador.register.entry.responce.ConfimItem;
import org.caldador.register.entry.responce.ConfimRefuseDetail;

import rx.Observable;

public interface ConfirmService {
    @CnName("获取列表")
    Observable<List<ConfimItem>> queryReqListByPerson(String cerNo);

    @CnName("获取列表")
    Observable<List<ConfimItem>> queryReqListByCp(String licNo);

    @CnName("获取详情")
    Observable<ConfimRefuseDetail> queryBackDeatil(String gid);

    @CnName("获取盖章页")
    Observable<String> produceSingleStampPage(String gid, String bLicNo);

    @CnName("退回")
    Observable<String> personBackToAppUser(String cerType, String cerNo, String gid, String reason);

    /**
     * The four build*Record calls share one shape: gid, then a certificate or licence number, then
     * fileId and thumbFileId. They also share the label 保存, so the label does not tell them apart.
     */
    @CnName("保存")
    Observable<Boolean> buildHandWriteSignRecord(String gid, String cerNo, String fileId, String thumbFileId);

    @CnName("保存")
    Observable<Boolean> buildSelfPhotoSignRecord(String gid, String cerNo, String fileId, String thumbFileId);

    @CnName("保存")
    Observable<Boolean> buildStampPageRecord(String gid, String bLicNo, String fileId, String thumbFileId);

    @CnName("保存")
    Observable<Boolean> buildLicPageRecord(String gid, String bLicNo, String fileId, String thumbFileId);

    @CnName("退回")
    Observable<String> cpBackToAppUser(String licType, String licNo, String gid, String reason);

    @CnName("确认")
    Observable<String> personConfirm(String cerType, String cerNo, String gid, String withAuth);

    @CnName("确认")
    Observable<String> cpConfirm(String licType, String licNo, String gid, String withAuth);
}
