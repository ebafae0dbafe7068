package org.caldador.register.entry.responce.namecheck

/**
 * Reply of the name-check change, jump and entrance checks.
 */
class NameChangeCheck
