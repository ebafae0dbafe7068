/*
 * Holds app-wide mutable state: the current user, guide data, name-check options and two investor
 * certificate-type lists. Each list getter caches lazily. When its field is set, it returns that
 * list at once. Otherwise it queries the service through the given Tram and stores the result when
 * it arrives.
 */
package org.caldador.register.api

import org.caldador.register.base.Tram
import org.caldador.register.base.sService
import org.caldador.register.entry.OldGuidDics
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.namecheck.InvCerTypes
import org.caldador.register.entry.responce.namecheck.ValueText
import org.caldador.register.entry.responce.old.GuideResponseEntity

import rx.Observable

/**
 * Des:系统全局配置
 */
object Config {
    var user: UserEntity = UserEntity()//全局用户数据管理

    var guidList: List<GuideResponseEntity>? = null//指南列表
    var guideDict: OldGuidDics? = null//指南字典

    var hytdList: List<ValueText>? = null//名称核准配置列表

    var moreInvestorTypeList: List<InvCerTypes>? = null//其他投资人证件类型
    var oneInvestorTypeList: List<InvCerTypes>? = null//个人投资人证件类型

    /**
     * Type code "1" is sent to queryInvCerType. The field is written only when the returned
     * Observable emits, so each call made before then queries again.
     */
    fun getOneInvestorTypeListOb(tram: Tram): Observable<List<InvCerTypes>> {
        if (oneInvestorTypeList != null)
            return Observable.just<List<InvCerTypes>>(oneInvestorTypeList)
        return tram.sService
                .queryInvCerType("1")
                .flatMap { state: BaseState<InvCerTypes> ->
                    oneInvestorTypeList = state.list
                    // A null state.list leaves the cache null, so the next call fetches again.
                    Observable.just<List<InvCerTypes>>(oneInvestorTypeList)
                }
    }

    /**
     * Same flow as the getter above, with code "2" and its own cache field.
     */
    fun getMoreInvestorTypeListOb(tram: Tram): Observable<List<InvCerTypes>> {
        if (moreInvestorTypeList != null)
            return Observable.just<List<InvCerTypes>>(moreInvestorTypeList)
        return tram.sService
                .queryInvCerType("2")
                .flatMap { state: BaseState<InvCerTypes> ->
                    moreInvestorTypeList = state.list
                    Observable.just<List<InvCerTypes>>(moreInvestorTypeList)
                }
    }
}
