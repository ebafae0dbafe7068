package org.caldador.register.entry.responce

import java.io.Serializable

/**
 * A logged-in user (ebaicUserService.login, wdUserServiceImp.login); screens pass it on as an argument.
 */
class UserEntity : Serializable
