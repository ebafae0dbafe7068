/*
 * Validates in two passes: every checkEmpty must pass before any checkFomate runs, and each pass
 * stops at its first false.
 */
package org.caldador.register.uitls

import org.caldador.register.ui.view.NomalInputLine

object Check {
    /**
     * 用于check输入框是否全部通过
     */

    fun checkInputAll(vararg all: NomalInputLine): Boolean {

        val allFilled = all.all {
            it.checkEmpty()
        }
        return if(!allFilled){
            false
        }else{
            all.all { it.checkFomate() }
        }
    }


}
