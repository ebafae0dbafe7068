/*
 * Tests the older HomeActivity: its notice text, the guide list and dictionary it preloads into
 * Config, its eight-item menu, the guide button, account info that needs a login first, and the
 * update download. Config's user and guide fields and the download folder are shared between
 * tests, so they are reset before each one. home() hands out the activity only once its notice has
 * arrived. opened() reads which fragment a menu item or button asked for through the "class" extra
 * of the next started intent.
 */
package org.caldador.register.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.wzg.kotlinlib.util.FileUtils
import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.start.emptyDownloadFolder
import org.caldador.register.start.startBackend
import org.caldador.register.start.waitFor
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.view.NomalInputLine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The older native home: notice, preloads, menu grid, buttons, update; account info (menu item 7). */
@RunWith(RobolectricTestRunner::class)
class NativeHomeScreensTest {
    private val backend = startBackend()

    @Before
    fun nothingKept() {
        // Config is an object kept for the whole run, so clearing its user and guide caches makes
        // each test start with an empty UserEntity and load the guides itself.
        Config.apply { user = UserEntity(); guidList = null; guideDict = null }
        // Clears earlier downloads, so the apk length checked later comes from this test's
        // download.
        emptyDownloadFolder()
    }

    @After
    fun stop() = backend.stop()

    /** HomeActivity once its notice has come. */
    private fun home(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The notice arrives asynchronously, and a non-empty text is the sign that the home is
        // ready for the menu and notice checks.
        waitFor { home.findViewById<TextView>(R.id.tv_notic).text.isNotEmpty() }
        return home
    }

    private fun menu(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.rv_content)

    private fun tapMenu(home: HomeActivity, position: Int) {
        // A view holder exists only for laid-out positions, so the !! fails the test if the item
        // is not on screen. Idling runs the work the click posted.
        menu(home).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees a later start. It gives
     * null if nothing was started.
     */
    private fun opened(home: HomeActivity) = shadowOf(home).nextStartedActivity?.getSerializableExtra("class")

    /**
     * Returns null when there is no dialog or the view is missing, which lets it serve as a wait
     * condition.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun theHomeShowsTheLatestNoticePreloadsTheGuidesAndOpensItsMenusAndButtons() {
        val home = home()
        assertEquals("关于开展2024年度企业年报公示工作的通知", home.findViewById<TextView>(R.id.tv_notic).text.toString())
        // The guides come after the notice, so the dictionary gets its own wait.
        waitFor { Config.guideDict != null }
        assertEquals(3, Config.guidList!!.size)
        assertEquals("个人独资企业", Config.guideDict!!.entTypes!!["4540"])
        assertEquals(8, menu(home).adapter!!.itemCount)
        // Menu position 5 is the notice list, and it opens OldNoticeListFragment.
        assertEquals("通知公告", menu(home).findViewHolderForAdapterPosition(5)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        tapMenu(home, 5)
        assertEquals(OldNoticeListFragment::class.java, opened(home))
        home.findViewById<View>(R.id.btn_guid).performClick()
        shadowOf(Looper.getMainLooper()).idle() // ButterKnife takes no click until its posted re-enable has run
        assertEquals(GuidSecondListFragment::class.java, opened(home))
    }

    @Test
    fun accountInfoAsksForALoginFirstThenShowsTheUsersData() {
        val home = home()
        // With the empty UserEntity from setup, the account item (position 7) opens
        // OldLoginFragment instead of the info.
        tapMenu(home, 7)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(OldLoginFragment::class.java, intent.getSerializableExtra("class"))
        // The login is hosted from the very intent the home started.
        val login = Robolectric.buildActivity(NomalShowActivity::class.java, intent).setup().get()
        login.findViewById<NomalInputLine>(R.id.nl_name).setText("zhangsan")
        login.findViewById<NomalInputLine>(R.id.nl_password).setText("Zs123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        // Once the login screen finishes, tapping item 7 again shows the info dialog instead of
        // the login.
        waitFor { login.isFinishing }

        tapMenu(home, 7)
        waitFor { dialogText(android.R.id.message)?.contains("张三") == true }
        // The message lists the username, name, certificate number and phone on four lines.
        assertEquals("用户名：zhangsan\n姓名：张三\n证件号码：110101199001011234\n手机：13800000000", dialogText(android.R.id.message))
    }

    // The rules the home rests on.

    @Test
    fun anUpdateIsDownloadedOnceStorageIsAllowedAndInstalledThroughTheAppsFileProvider() {
        // Setting a release version makes the home's version check offer an update.
        backend.releaseVersion = "1.0.5"
        fun update(): HomeActivity {
            val home = home()
            // the guides' progress dialogs may come after it
            fun asked() = ShadowDialog.getShownDialogs().lastOrNull {
                it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == "发现有新的版本,是否进行更新?"
            } as AlertDialog?
            waitFor { asked() != null }
            asked()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return home
        }
        // First pass: storage permission is not granted, so accepting the update asks for it
        // through the platform's permission request intent.
        val refused = update()
        waitFor { shadowOf(refused).peekNextStartedActivityForResult() != null }
        val ask = shadowOf(refused).nextStartedActivityForResult.intent
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!![0])
        // With the request left unanswered, waiting and idling must not lead to a further start
        // for result, so no download or install goes ahead.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(refused).peekNextStartedActivityForResult())

        // Granting the permission before the second pass lets accepting the update download
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = update()
        waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        val apk = File(FileUtils.DOWNLOAD_FILE_PATH + "register.apk")
        // The downloaded apk must be 2097152 bytes (2 × 1024 × 1024).
        assertEquals(2097152L, apk.length())
        // The install intent's data must be the content URI that FileProvider builds for the apk
        // with the package name as authority.
        assertEquals(FileProvider.getUriForFile(home, home.packageName, apk), shadowOf(home).nextStartedActivityForResult.intent.data)
    }
}
