/*
 * Declares a Retrofit client for user account calls: each method POSTs a body to the shared
 * front/api.do path with the same fixed headers and returns an RxJava 1 Observable. Bodies are
 * string-only maps, except for regist and save, which send a whole UserBo.
 */
package org.caldador.register.server.out.use;

import java.util.Map;

import org.caldador.register.annotation.ReqMethod;
import org.caldador.register.entry.CheckVersionUrl;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.MobileQueryResultEntity;
import org.caldador.register.entry.responce.UserEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Description：用户功能相关服务
 */
public interface UserService {

    /**
     * Tagged ebaicUserService.login, unlike OldUserService.login's wdUserServiceImp.login, though
     * both emit a UserEntity.
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("ebaicUserService.login")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<UserEntity> login(
            @Body Map<String, String> map);

    /**
     * 注册
     */
    @Headers({"p:defaultProtocolStack",
            "invoker_id:baic_mobile"})
    @ReqMethod("ebaicUserService.regist")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<String> regist(@Body UserBo user);


    /**
     * Emits a bare Boolean, as modifyMobile, modifyPassword, save and saveFeedback also do.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("ebaicCommonService.sendMobileVerCode")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> sendMobileVerCode(@Body Map<String, String> map);

    /**
     * The Java name modifyMobile differs from its tag, ebaicModifyMobileService.submit.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @ReqMethod("ebaicModifyMobileService.submit")
    @POST("front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> modifyMobile(@Body Map<String, String> map);


	/**
	 * Shares the ebaicModifyMobileService prefix with modifyMobile and emits a
	 * MobileQueryResultEntity.
	 */
	@Headers({
			"p:defaultProtocolStack",
			"invoker_id:baic_mobile"
	})
	@ReqMethod("ebaicModifyMobileService.query")
	@POST("front/api.do?i=B5fcr1AAAWs")
	Observable<MobileQueryResultEntity> queryMobile(@Body Map<String, String> map);

	/**
	 * The reply is deserialized into CheckVersionUrl with no wrapper.
	 */
	@Headers({
			"p:defaultProtocolStack",
			"invoker_id:baic_mobile"
	})
	@ReqMethod("ebaicVersionService.checkVersion")
	@POST("front/api.do?i=B5fcr1AAAWs")
	Observable<CheckVersionUrl> checkVersion(@Body Map<String, String> map);


	/**
	 * Uses the same ebaicAboutMeService prefix as get, save and getManual.
	 */
	@Headers({
			"p:defaultProtocolStack",
			"invoker_id:baic_mobile"
	})
	@ReqMethod("ebaicAboutMeService.modifyPassword")
	@POST("front/api.do?i=B5fcr1AAAWs")
	Observable<Boolean> modifyPassword(@Body Map<String, String> map);

	/**
	 * Emits a UserBo, the same type that save sends, so a fetched object can be edited and passed
	 * back to save.
	 */
	@Headers({
			"p:defaultProtocolStack",
			"invoker_id:baic_mobile"
	})
	@ReqMethod("ebaicAboutMeService.get")
	@POST("front/api.do?i=B5fcr1AAAWs")
	Observable<UserBo> get(@Body Map<String, String> map);

	/**
	 * The whole UserBo is serialized as the body, so its fields, rather than a hand-built map,
	 * make up the request.
	 */
	@Headers({
			"p:defaultProtocolStack",
			"invoker_id:baic_mobile"
	})
	@ReqMethod("ebaicAboutMeService.save")
	@POST("front/api.do?i=B5fcr1AAAWs")
	Observable<Boolean> save(@Body UserBo user);

	 /**
	  * This is the only tag in this interface under wdFeedbackServiceImp; the rest use ebaic
	  * prefixes.
	  */
	 @Headers({
		     "p:defaultProtocolStack",
		     "invoker_id:baic_mobile"
     })
	 @ReqMethod("wdFeedbackServiceImp.saveFeedback")
	 @POST("front/api.do?i=B5fcr1AAAWs")
	 Observable<Boolean> saveFeedback(@Body Map<String, String> map);

	 /**
	  * Emits a bare String rather than an entity, the same reply type as regist.
	  */
	 @Headers({
			 "p:defaultProtocolStack",
			 "invoker_id:baic_mobile"
     })
	 @ReqMethod("ebaicAboutMeService.getManual")
	 @POST("front/api.do?i=B5fcr1AAAWs")
	 Observable<String> getManual(@Body Map<String, String> map);
}
