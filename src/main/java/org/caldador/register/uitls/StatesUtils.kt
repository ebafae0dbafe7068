/*
 * Decides whether a response succeeded, then either passes it to the callback or toasts its
 * message through the BaseOption. A BaseState is judged by its status directly. Any other type is
 * probed by reflection for status and msg fields.
 */
package org.caldador.register.uitls

import org.caldador.register.base.BaseOption
import org.caldador.register.entry.responce.fileupload.BaseState

class StatesUtils {
    companion object {
        @Throws(IllegalAccessException::class)
        fun <T : Any> handleStates(data: T, process: BaseOption, success: (T) -> Unit) {
            var msg: String? = null
            val isOk: Boolean
            if (data is BaseState<*>) {
                isOk = if (data.status == "0") {
                    true
                } else {
                    msg = data.msg
                    false
                }
            } else {
                var status: String?=null
                try {
                    // getDeclaredField searches only the object's own class. A status declared in
                    // a superclass raises NoSuchFieldException and is treated as absent.
                    status= data.javaClass.getDeclaredField("status").apply { isAccessible = true }.get(data) as String?
                }catch (e:NoSuchFieldException){
                    //用于解决部分没实现BaseState但是肯定没有错误的实体
                }
                // A missing or null status counts as success. For example, status "1" fails, and
                // msg is then read if the class declares it.
                isOk= if(status=="0"||status==null) {true}else{
                    try {
                        msg= data.javaClass.getDeclaredField("msg").apply { isAccessible = true }.get(data) as String?

                    }catch (e:NoSuchFieldException){}
                    false
                }


        }
        if (!isOk) {
        // With no message found, the literal text "null msg" is shown.
        process.toast2(msg ?: "null msg")
        }else{
        success(data)
        }
    }

}}
