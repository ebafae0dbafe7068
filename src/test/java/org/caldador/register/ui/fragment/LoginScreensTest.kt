/*
 * Drives the password logins, the SMS-code enterprise login, the announcement login and the
 * business list with Robolectric, against a backend started for each test instance. It checks each
 * outcome through toasts, field errors and the user id in DataStore's session. The @Before hook
 * resets Config.user, so every test starts logged out, and the @After hook stops the backend.
 * passwordLogin is the shared step: it shows a login fragment, fills it, taps login and waits for
 * the activity to finish or for a toast, which callers then read through isFinishing and toast().
 * The rules test covers validation order, the remembered name carried between screens and the
 * list's empty state.
 */
package org.caldador.register.ui.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.wzg.kotlinlib.util.Timber
import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.api.DataStore
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.start.click
import org.caldador.register.start.idle
import org.caldador.register.start.showFragment
import org.caldador.register.start.startBackend
import org.caldador.register.start.type
import org.caldador.register.start.typeSmsCode
import org.caldador.register.start.waitFor
import org.caldador.register.ui.activity.AnnouncementLoginHomeActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.allEl.LoginFragment
import org.caldador.register.ui.fragment.el.EntLoginFragment
import org.caldador.register.ui.fragment.el.EntMyBussDetailFragment
import org.caldador.register.ui.fragment.el.OldMyBussinessListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.view.NomalInputLine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Logins, announcement login, my businesses, as NomalShowActivity hosts them; then their rules. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    /**
     * The application is kept so later checks can read, through shadowOf, which activities it was
     * asked to start.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @Before
    fun loggedOut() {
        // Config.user is reached through the class, not the instance, so a login made in one test
        // would otherwise still be there in the next.
        Config.user = UserEntity()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Gives the text of the newest toast Robolectric recorded, or null when none was shown since
     * the last ShadowToast.reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Logs in with the user name and password on a login screen (ticking 记住用户名 or not). */
    private fun passwordLogin(screen: Class<out Fragment>, name: String, password: String, remember: Boolean = false): Activity = showFragment(screen).apply {
        // Clearing the recorded toasts first makes the wait below end on this attempt's toast, not
        // on one left by an earlier call in the same test.
        ShadowToast.reset()
        // The box is set on every call, also to false, because a screen opened after a remembered
        // login may come up already ticked.
        findViewById<CheckBox>(R.id.cb_remember).isChecked = remember
        type(R.id.nl_name, name)
        type(R.id.nl_password, password)
        click(R.id.btn_login)
        // Either outcome ends the wait: a finishing activity means accepted, a toast on a live
        // activity means refused; apply returns the activity so the caller can tell which.
        waitFor { isFinishing || toast() != null }
    }

    @Test
    fun loginAndOldLoginStoreTheSessionOrShowTheRefusal() {
        // Both password screens must behave the same, so the refused-then-accepted sequence runs
        // once on each.
        for (screen in listOf(LoginFragment::class.java, OldLoginFragment::class.java)) {
            assertFalse(passwordLogin(screen, "zhangsan", "wrong").isFinishing)
            assertEquals("用户名或密码错误", toast())
            // A refused attempt must leave no user id in the stored session.
            assertNull(DataStore.session().userId)
            assertTrue(passwordLogin(screen, "zhangsan", "Zs123456").isFinishing)
            assertEquals("登录成功", toast())
            assertEquals("U1001", DataStore.session().userId)
            // Logging out between screens lets the second screen's refusal check again expect no
            // stored user id.
            Config.user = UserEntity()
        }
        assertTrue(Timber.datas.none { it.contains("Zs123456") }) // sent encrypted, and not logged
    }

    @Test
    fun entLoginWithTheSmsCodeOrRefused() {
        val screen = showFragment(EntLoginFragment::class.java)
        screen.type(R.id.nl_ent_name, "北京青禾科技有限公司")
        screen.type(R.id.nl_password, "Qh000000")
        screen.typeSmsCode(backend, "13900000000")
        screen.click(R.id.btn_login)
        // The wait is for the refusal text itself, because any toast would also end a wait on
        // toast() != null.
        waitFor { toast() == "企业名称或密码错误" }
        // Only the password is retyped; the name and the SMS code stay in their fields for the
        // second attempt.
        screen.type(R.id.nl_password, "Qh123456")
        screen.click(R.id.btn_login)
        waitFor { screen.isFinishing }
        assertEquals("E4001", DataStore.session().userId)
    }

    @Test
    fun announcementLoginOfAPerson() {
        // The activity is launched directly with the boolean extra "data" set to true, and the
        // title asserted below is the one expected for that launch.
        val screen = Robolectric.buildActivity(AnnouncementLoginHomeActivity::class.java,
                Intent(app, AnnouncementLoginHomeActivity::class.java).putExtra("data", true)).setup().get()
        // Runs the work posted during setup before the title is read.
        idle()
        assertEquals("个体工商户公告服务登录", screen.findViewById<TextView>(R.id.tv_action_title).text)
        screen.type(R.id.nl_cer_no, "110101199001011234")
        screen.type(R.id.nl_password, "Zs123456")
        screen.click(R.id.btn_login)
        waitFor { screen.isFinishing }
        assertEquals("U1001", DataStore.session().userId)
    }

    @Test
    fun myBusinessesOpenTheirDetail() {
        // The list gets a user entity with only userId set, passed under "data", and lists that
        // user's businesses.
        val list = showFragment(OldMyBussinessListFragment::class.java, "data" to UserEntity().apply { userId = "U1001" })
        val view = list.findViewById<ListView>(R.id.lv_content)
        // Rows arrive asynchronously, so the test waits for exactly two before reading them.
        waitFor { view.adapter.count == 2 }
        // Each row item is the business number and name on one line and its state on the next.
        assertEquals("B2001  北京青禾科技有限公司\n退回修改", view.adapter.getItem(0))
        view.performItemClick(null, 0, 0)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Robolectric records started activities without launching them, so the recorded intent is
        // taken from the application's shadow and used to build the detail host.
        val detail = Robolectric.buildActivity(NomalShowActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The host shows its fragment in fl_content, so that slot's fragment class identifies the
        // screen.
        assertTrue(detail.fragmentManager.findFragmentById(R.id.fl_content) is EntMyBussDetailFragment)
        assertEquals("状态：退回修改（需修改后重新提交）", detail.findViewById<TextView>(R.id.tv_state).text.toString())
    }

    @Test
    fun rules() {
        // the first empty field is named; then formats; nothing is sent before both pass
        val ent = showFragment(EntLoginFragment::class.java)
        // With every field empty, the error goes to the first one, the enterprise name.
        ent.click(R.id.btn_login)
        assertEquals("请输入企业名称", ent.findViewById<NomalInputLine>(R.id.nl_ent_name).editTextView.error)
        ent.type(R.id.nl_mobile, "1390000")
        ent.click(R.id.btn_send)
        assertEquals("手机号格式不正确", ent.findViewById<NomalInputLine>(R.id.nl_mobile).editTextView.error)
        // An empty inbox for the malformed number shows no SMS request reached the backend.
        assertEquals("", URL(backend.baseUrl() + "sms/inbox?mobile=1390000").readText())
        // 记住用户名 fills the name in next time; unticked, it is forgotten
        passwordLogin(LoginFragment::class.java, "zhangsan", "Zs123456", remember = true)
        val again = showFragment(LoginFragment::class.java)
        assertEquals("zhangsan", again.findViewById<NomalInputLine>(R.id.nl_name).text)
        assertTrue(again.findViewById<CheckBox>(R.id.cb_remember).isChecked)
        // The same login with the box unticked must clear the stored name, so the next screen's
        // name field is empty.
        passwordLogin(LoginFragment::class.java, "zhangsan", "Zs123456")
        assertEquals("", showFragment(LoginFragment::class.java).findViewById<NomalInputLine>(R.id.nl_name).text)
        // a page that is not full is the last one; no business at all says so
        val none = showFragment(OldMyBussinessListFragment::class.java, "data" to UserEntity().apply { userId = "U1002" })
        // The list loads asynchronously, so the wait is on the empty view turning visible before
        // the more button is checked.
        waitFor { none.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, none.findViewById<View>(R.id.btn_more).visibility)
    }
}
