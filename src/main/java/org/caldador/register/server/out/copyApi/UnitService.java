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
     * pageNo and pageSize page the list. kay and apptype are passed through unchanged.
     */
    @CnName("获取列表")
    @HelpDeep(4)
    Observable<List<MyBussinessItem>> getMyBussinessList(String unionId,String kay, int pageNo,int pageSize, String apptype);

    /**
     * Only gid carries a ParameterName; userId has none.
     */
    @CnName("获取详情")
    Observable<MyBussinessDetail> getMyBuinessDetail(@ParameterName("gid") String gid,String userId);

    @CnName("终止业务")
    Observable<Boolean> doTerminate(String userId,String gid,String idno,String idtype,String name);

}
