package org.caldador.register.ui.base

/**
 * Shows one web page fragment, as NomalShowActivity does.
 */
class WebViewActivity : NomalShowActivity()
