package org.caldador.register.entry.responce.namecheck

/**
 * A value-text pair of the name-check configuration (an industry term: its code and its text).
 */
class ValueText {
    var value: String? = null
    var text: String? = null

    /**
     * The text, which a list picker puts into its field.
     */
    override fun toString() = text ?: ""
}
