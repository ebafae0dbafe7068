/*
 * Declares an empty abstract base class; subclasses supply every member.
 */
package org.caldador.register.ui.base

abstract class BaseReqestLagerData
