package org.caldador.register.event

/**
 * A new title for AuthActivity's title bar.
 */
data class TitleEvent(val title: String)
