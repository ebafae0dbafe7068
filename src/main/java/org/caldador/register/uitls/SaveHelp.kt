/*
 * Saves and restores field text through SpHelp. The key is the tag plus the hash code of each
 * field's hint, so two fields with equal hints under one tag share a key.
 */
package org.caldador.register.uitls

import com.wzg.kotlinlib.util.SpHelp

import org.caldador.register.ui.view.NomalInputLine

object SaveHelp {
    fun save(tag:String, vararg  inputs: NomalInputLine){
        inputs.forEach {
            SpHelp.getInstance().setString(tag+it.editTextView.hint.hashCode(),it .text)
        }
    }
    fun reload(tag:String, vararg  inputs: NomalInputLine){
        inputs.forEach {
            it.editTextView.setText(SpHelp.getInstance().getString(tag+it.editTextView.hint.hashCode()))
        }
    }
}
