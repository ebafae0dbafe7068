package org.caldador.register.ui.fragment.announcement

import org.caldador.register.ui.fragment.el.EntLoginFragment

/**
 * The announcement service's login of an enterprise: the enterprise login, under the host's title.
 */
class AnCompanyLoginFragment : EntLoginFragment() {

    override fun getTitle(): String? = null
}
