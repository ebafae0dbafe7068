package org.caldador.register.ui.base

/**
 * Shows one fragment, as NomalShowActivity does.
 */
class Single1Activity : NomalShowActivity()
