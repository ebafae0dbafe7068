package org.caldador.register.ui.base

/**
 * Shows one fragment, as NomalShowActivity does, in a single task (launchMode singleTask).
 */
class SingleTaskShowActivity : NomalShowActivity()
