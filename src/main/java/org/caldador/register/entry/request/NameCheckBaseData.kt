package org.caldador.register.entry.request

import java.io.Serializable

/**
 * What the name-check guide and form are about: a new name (isCreat) or a change of name, for userId.
 */
class NameCheckBaseData(val isCreat: Boolean, val userId: String) : Serializable
