package org.caldador.register.entry.responce

import java.io.Serializable

/**
 * A logged-in user (ebaicUserService.login, wdUserServiceImp.login; the person and enterprise logins
 * answer one too); screens pass it on as an argument.
 */
open class UserEntity : Serializable {
    var userId: String? = null
}
