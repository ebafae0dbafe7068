/*
 * Walks the name-check flow with Robolectric: login, the user's list of name checks, the guide and
 * rules screens, and the naming form, against a backend started for each test instance. Small
 * helpers read screen state: the fragment in fl_content, a TextView's text, the latest dialog's
 * message and the list's row texts. login fills the login fragment, then starts
 * SingleTaskShowActivity through an ActivityController so a test can pause and resume the list.
 * name picks an industry term from the autocomplete drop-down the way a tap would. The tests cover
 * the guided path to a submitted name, refusals when steps are taken out of order, the per-user
 * setting that skips the guide, and the guide's links to a PDF dialog and a spreadsheet chooser.
 */
package org.caldador.register.ui.fragment.namecheck

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.ListPopupWindow
import android.widget.TextView
import cn.daltefen.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.start.click
import org.caldador.register.start.dialogPdf
import org.caldador.register.start.idle
import org.caldador.register.start.next
import org.caldador.register.start.pdfFile
import org.caldador.register.start.showFragment
import org.caldador.register.start.start
import org.caldador.register.start.startBackend
import org.caldador.register.start.type
import org.caldador.register.start.waitFor
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.view.NomalInputLine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The name check's login, the user's name checks, the guide and the form, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NameCheckTest {
    /**
     * Kept for shadowOf checks on activities the application was asked to start.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created with the test instance, so once per test method, and stopped after each.
     */
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    /**
     * Every screen here is a host activity with its fragment in fl_content, so the fragment's
     * class tells which step is showing.
     */
    private fun fragment(screen: Activity) = screen.fragmentManager.findFragmentById(R.id.fl_content)

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Null when no dialog has been shown or it has no standard message view, so assertions can
     * compare against null.
     */
    private fun message() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Rows come back in adapter order, and each row's view is expected to be a TextView.
     */
    private fun rows(list: Activity) = list.findViewById<RecyclerView>(R.id.rv_content).let { rows ->
        (0 until rows.adapter!!.itemCount).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
    }

    /** Taps tv_info's link (LinkMovementMethod hands a tap to the span). */
    private fun tapLink(screen: Activity) {
        val info = screen.findViewById<TextView>(R.id.tv_info)
        (info.text as Spanned).getSpans(0, info.text.length, ClickableSpan::class.java).single().onClick(info)
    }

    private fun login(loginName: String, password: String): ActivityController<SingleTaskShowActivity> {
        val login = showFragment(NameCheckLoginFragment::class.java)
        login.type(R.id.nl_user, loginName)
        login.type(R.id.nl_pwd, password)
        login.click(R.id.btn_login)
        // start returns a controller instead of a bare activity, which lets the guided test pause
        // and resume the list before checking for the newly submitted row.
        return start(SingleTaskShowActivity::class.java)
    }

    /** Types the trade name, then a start of the industry term, and picks [term] from the service's list. */
    private fun name(form: Activity, word: String, start: String, term: String) {
        form.type(R.id.nl_word, word)
        val industry = form.findViewById<AutoCompleteTextView>(R.id.act_industry)
        // Setting the text starts filtering on the typed start; the matching terms arrive
        // asynchronously.
        industry.setText(start)
        // Re-evaluated on every call because the adapter's contents change as suggestions arrive;
        // it is null until term is among them.
        fun position() = (0 until industry.adapter.count).firstOrNull { industry.adapter.getItem(it).toString() == term }
        waitFor { position() != null }
        industry.showDropDown()
        // The popup is reached through a private field by reflection, so an item can be clicked in
        // its list the way a user picks from the drop-down.
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(industry) as ListPopupWindow
        // The item view comes from the adapter and goes in with its position, so the list's click
        // listener gets the arguments a real tap would give.
        popup.listView!!.let { it.performItemClick(it.adapter.getView(position()!!, null, it), position()!!, 0) }
    }

    @Test
    fun theGuideLeadsToANameThatIsCheckedSavedAndSubmitted() {
        val list = login("zhangsan", "Zs123456")
        waitFor { rows(list.get()).isNotEmpty() }
        // Before anything is created, the list holds the user's one approved name.
        assertEquals(listOf("北京青禾网络科技有限公司（已核准）"), rows(list.get()))
        // Logging in also stores the user id in Config.user.
        assertEquals("U1001", Config.user.userId)

        list.get().click(R.id.btn_creat)
        val guide = next(NomalShowActivity::class.java)
        // The host is cast to BaseActionActivity to read the title it shows.
        assertEquals("我要起名", (guide as BaseActionActivity).getTitleView().text.toString())
        guide.click(R.id.pv_ok)
        // Confirming the guide finishes it before the rules screen opens.
        assertTrue(guide.isFinishing)
        val rules = next(NomalShowActivity::class.java)
        // pv_ok only moves on with cb_confim ticked, as the login-and-rules test shows.
        rules.findViewById<CheckBox>(R.id.cb_confim).isChecked = true
        rules.click(R.id.pv_ok)

        val form = next(NomalShowActivity::class.java)
        name(form, "星河", "科", "科技")
        form.click(R.id.btn_check)
        waitFor { text(form, R.id.tv_name).isNotEmpty() }
        assertEquals("北京星河科技有限公司可以使用", text(form, R.id.tv_name))
        // Saving is allowed only after a passing check, as the refusal test shows.
        form.click(R.id.btn_save)
        waitFor { ShadowToast.getTextOfLatestToast() == "名称已保存" }
        form.type(R.id.nl_inv, "张三")
        form.click(R.id.btn_submit)
        waitFor { message() == "北京星河科技有限公司已提交，请等待审查结果" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(form.isFinishing)

        // After pausing and resuming, the list must show the new submission as the second of two
        // rows.
        list.pause().resume()
        waitFor { rows(list.get()).size == 2 }
        assertEquals("北京星河科技有限公司（已提交）", rows(list.get())[1])
    }

    @Test
    fun aTakenNameIsRefusedAndEachStepNeedsTheOneBefore() {
        // The form is opened directly with base data for U1001; after rb_share is clicked, the
        // names asserted below are 股份有限公司 names.
        val form = showFragment(NameCheckCreatSelectFragment::class.java, "data" to NameCheckBaseData(true, "U1001"))
        form.click(R.id.rb_share)
        name(form, "青禾", "科", "科技")
        form.click(R.id.btn_check)
        waitFor { text(form, R.id.tv_name).isNotEmpty() }
        // The checked name is refused because an existing name has the same trade name and
        // industry.
        assertEquals("北京青禾科技股份有限公司与北京青禾科技有限公司字号、行业相同，不能使用", text(form, R.id.tv_name))
        form.click(R.id.btn_save)
        // Saving after a refused check is blocked with a dialog.
        assertEquals("请先通过名称查重", message())

        name(form, "青禾", "文化", "文化传播")
        form.click(R.id.btn_check)
        // Another industry gives a usable name, but submitting still requires a save first.
        waitFor { text(form, R.id.tv_name) == "北京青禾文化传播股份有限公司可以使用" }
        form.click(R.id.btn_submit)
        assertEquals("请先保存名称", message())
        // Typing over the industry field instead of picking from the list makes save refuse with
        // an error on that field.
        form.findViewById<AutoCompleteTextView>(R.id.act_industry).setText("文化")
        form.click(R.id.btn_save)
        assertEquals("请从列表中选择行业表述", form.findViewById<AutoCompleteTextView>(R.id.act_industry).error.toString())
    }

    @Test
    fun theLoginChecksThePasswordAndTheRulesMustBeReadDoNotShowAgainIsPerUser() {
        val login = showFragment(NameCheckLoginFragment::class.java)
        login.type(R.id.nl_user, "lisi")
        login.click(R.id.btn_login)
        // With only the user name typed, the error lands on the password field.
        assertEquals("请输入密码", login.findViewById<NomalInputLine>(R.id.nl_pwd).editTextView.error.toString())
        login.type(R.id.nl_pwd, "wrong")
        login.click(R.id.btn_login)
        waitFor { ShadowToast.getTextOfLatestToast() == "用户名或密码错误" }
        // A refused login starts no activity.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())

        val list = login("lisi", "Ls123456").get()
        list.click(R.id.btn_creat)
        next(NomalShowActivity::class.java).click(R.id.pv_ok)
        val rules = next(NomalShowActivity::class.java)
        rules.click(R.id.pv_ok)
        // Without cb_confim ticked, pv_ok shows this dialog and the screen stays.
        assertEquals("必须选中我已阅读", message())
        rules.findViewById<CheckBox>(R.id.cb_nomore).isChecked = true
        // Ticking cb_nomore also ticks cb_confim.
        assertTrue(rules.findViewById<CheckBox>(R.id.cb_confim).isChecked)
        rules.click(R.id.pv_ok)
        assertTrue(fragment(next(NomalShowActivity::class.java)) is NameCheckCreatSelectFragment)

        // With do-not-show-again ticked for this user, creating goes straight to the form.
        list.click(R.id.btn_creat)
        assertTrue(fragment(next(NomalShowActivity::class.java)) is NameCheckCreatSelectFragment)
        // btn_change still opens the guide for the same user.
        list.click(R.id.btn_change)
        assertTrue(fragment(next(NomalShowActivity::class.java)) is NameCheckCreatGuidFragment)
        // The setting belongs to the user who ticked it: a list for U1001 still starts at the
        // guide.
        showFragment(NameCheckListFragment::class.java, "userId" to "U1001").click(R.id.btn_creat)
        assertTrue(fragment(next(NomalShowActivity::class.java)) is NameCheckCreatGuidFragment)
    }

    @Test
    fun theGuideLinksOpenTheApprovalListPdfAndTheRulesSheet() {
        val guide = showFragment(NameCheckCreatGuidFragment::class.java, "data" to NameCheckBaseData(true, "U1001"))
        tapLink(guide)
        // pdfFile gives null until the dialog's PDF view has its file, so the wait ends once the
        // file is there.
        waitFor { dialogPdf()?.let(::pdfFile) != null }
        assertEquals("前置审批项目", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
        val file = pdfFile(dialogPdf()!!)!!
        // The file is checked by its name and by the PDF header at its start.
        assertTrue(file.name == "approval.pdf" && file.readText().startsWith("%PDF-"))

        // FileProvider keeps the folders it found first in this JVM, Robolectric gives each test new ones: this
        // test's folders for this test only
        @Suppress("UNCHECKED_CAST")
        val roots = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<Any?, Any?>
        // The entries are copied before the cache is emptied, so that after the checks they can be
        // put back for later tests in the same JVM.
        val kept = HashMap(roots).also { roots.clear() }
        val rules = showFragment(NameCheckCreatGuidFragment2::class.java, "data" to NameCheckBaseData(true, "U1001"))
        tapLink(rules)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        // The sheet is offered through a chooser that wraps the intent carrying its type and URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sheet = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/vnd.ms-excel", sheet.type)
        // Opening the URI through the content resolver goes through the FileProvider, which now
        // finds this test's folders.
        assertTrue(app.contentResolver.openInputStream(sheet.data!!)!!.reader().readText().contains("名称查重规则"))
        // Puts back the cache entries saved before the checks.
        roots.clear()
        roots.putAll(kept)
    }
}
