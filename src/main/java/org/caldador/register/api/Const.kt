/*
 * Shared string keys for the login name and password values.
 */
package org.caldador.register.api

const val LOGIN_NAME = "loginName"
const val LOGIN_PASSWORD = "passWord"
