package org.caldador.register.entry.responce.namecheck

/**
 * A value-text pair of the name-check configuration.
 */
class ValueText
