package org.caldador.register.event

import android.view.View

/**
 * Shows the view, or hides it (GONE).
 */
fun View.toVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
