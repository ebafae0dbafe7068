package org.caldador.register.ui.entmenu

import android.support.v7.app.AlertDialog

import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.ui.activity.HomeActivity

import rx.Subscriber

/**
 * Shows the account information the menu fetched (the user's profile) in a dialog, each field that is
 * set on its own line.
 */
class MenuSubscriber(private val activity: HomeActivity) : Subscriber<UserBo>() {

    override fun onNext(user: UserBo) {
        val lines = listOf("用户名" to user.loginName, "姓名" to user.username, "性别" to user.sex, "证件号码" to user.cerNo,
                "手机" to user.mobile, "电话" to user.telphone, "邮箱" to user.email, "地址" to user.address, "邮编" to user.zipCode)
        AlertDialog.Builder(activity)
                .setTitle("账号信息")
                .setMessage(lines.filter { it.second != null }.joinToString("\n") { "${it.first}：${it.second}" })
                .setPositiveButton("确定", null)
                .show()
    }

    override fun onError(e: Throwable) {
        activity.showToast(e.message ?: "获取个人信息失败")
    }

    override fun onCompleted() {}
}
