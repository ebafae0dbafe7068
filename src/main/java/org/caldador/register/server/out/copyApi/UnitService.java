package org.caldador.register.server.out.copyApi;

import java.util.List;

import org.caldador.register.annotation.CnName;
import org.caldador.register.annotation.HelpDeep;
import org.caldador.register.entry.responce.MyBussinessDetail;
import org.caldador.register.entry.responce.MyBussinessItem;

import rx.Observable;

/**
 * 企业业务层定制接口
 *
 */
public interface UnitService {

    /**
     * pageIndex and pageSize page the list. entName and modle are passed through unchanged.
     */
    @CnName("获取列表")
    @HelpDeep(HelpDeep.NET_THREAD)
    Observable<List<MyBussinessItem>> getMyBussinessList(String accountId,String entName, int pageIndex,int pageSize, String modle);

    /**
     * Only gid carries a ParameterName; modle has none.
     */
    @CnName("获取详情")
    Observable<MyBussinessDetail> getMyBuinessDetail(@ParameterName("gid") String gid,String modle);

    @CnName("终止业务")
    Observable<Boolean> doTerminate(String gid,String reason,String password,String typeCo,String modle);

}
