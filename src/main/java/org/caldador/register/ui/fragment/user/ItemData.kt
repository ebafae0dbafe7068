/*
 * Data holder pairing an int icon and a name with a count that can change after creation.
 */
package org.caldador.register.ui.fragment.user

data class ItemData(val icon: Int = 0, val name: String, var num: Int = 0)
