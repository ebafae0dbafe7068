package org.caldador.register.entry.out.domain

import java.io.Serializable

/**
 * A user's profile: the body of ebaicUserService.regist and ebaicAboutMeService.save, and the reply
 * of ebaicAboutMeService.get.
 */
class UserBo(var loginName: String? = null,
             var userPwd: String? = null,
             var username: String? = null,
             var sex: String? = null,
             var telphone: String? = null,
             var email: String? = null,
             var mobile: String? = null,
             var pwdQuestion: String? = null,
             var pwdAnswer: String? = null,
             var cerNo: String? = null,
             var address: String? = null,
             var zipCode: String? = null) : Serializable {
    var moduleId: String? = null
}
