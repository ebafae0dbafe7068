/*
 * Start screen that gates entry to the web home page on a reachability check, a version check and
 * an optional self-update. Outside debug, initData shows a one-page guide pager and calls
 * checkNet. A short positive reply leads to checkVersion, which either shows WebHomeFragment or
 * offers to download and install a new APK. A failed check shows a dialog that only allows exit or
 * retry. The subscription field tracks the running download so it can be cancelled on a new
 * download or on destroy, and a WebLoadSuccessEvent hides the guide once the web page has loaded.
 */
package org.caldador.register.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.wzg.kotlinlib.util.App
import com.wzg.kotlinlib.util.FileUtils
import com.wzg.kotlinlib.util.Timber
import java.io.File
import kotlin.io.deleteRecursively
import kotlin.text.contains
import org.caldador.register.R
import org.caldador.register.api.ActivityRegistry
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.WebLoadSuccessEvent
import org.caldador.register.event.api
import org.caldador.register.event.toVisibility
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.fragment.user.AppImageFragment
import org.caldador.register.ui.fragment.web.WebHomeFragment
import org.caldador.register.uitls.FileDownloader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class Home2Activity : BaseActivity() {


    override fun getContentLayoutId() = R.layout.activity_main_viewpage
    override fun useEventBus() = true
    override fun shouldConfirmExit(): Boolean {
        return true
    }

    override fun getExitHint(): String {
        return "再次点击将退出应用"

    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * setIntent must come before handleIntent, which reads this.intent; without it the extras of
     * the first launch would be read instead.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent()
    }

    private fun handleIntent() {
        if (this.intent.getBooleanExtra("goHome", false)) {
            showFragment(WebHomeFragment())
        }
    }


    /**
     * Once the web content reports a successful load, the guide pager and its skip label are
     * hidden.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onLoadSuccess(event: WebLoadSuccessEvent) {
        findViewById<ViewPager>(R.id.vp_content).toVisibility(false)
        findViewById<TextView>(R.id.tv_skip).toVisibility(false)
    }

    /**
     * The adapter has exactly one page: an AppImageFragment given the app_guid image under the
     * "data" argument.
     */
    private class MainPagerAdapter(fm: android.support.v4.app.FragmentManager) : android.support.v4.app.FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): android.support.v4.app.Fragment {
            val appImageFragment = AppImageFragment()
            appImageFragment.arguments = Bundle().apply { putInt("data", R.mipmap.app_guid) }
            return appImageFragment
        }

        override fun getCount(): Int {
            return 1
        }
    }

    private var needNetCheck = true
    /**
     * Debug builds, and runs after a failed check has cleared needNetCheck, skip the guide and the
     * check and open the web home directly.
     */
    override fun initData() {
        ActivityRegistry.register(this)
        if (needNetCheck && !ApiConfig.isDebug) {
            checkNet()
            findViewById<ViewPager>(R.id.vp_content).adapter = MainPagerAdapter(this.supportFragmentManager)
        } else {
            findViewById<ViewPager>(R.id.vp_content).toVisibility(false)
            findViewById<android.widget.TextView>(R.id.tv_skip).toVisibility(false)
            showFragment(WebHomeFragment())

        }
    }

    private fun checkNet() {
        Timber.d("checkNet")
        showProgressDialog("检测中")
        api(this).connectFake().subscribe({ result ->
            val reply = result.string()
            Timber.d("checkNet:$reply")
            // a short reply containing both words means the service is available
            val success = reply.contains("success", true) and reply.contains("result", true)
            // Both words are matched case-insensitively, so a reply such as {"result":"success"}
            // (20 characters) passes. A longer reply, or one missing either word, is treated as
            // maintenance mode.
            if ((reply.length < 50) and success) {
                dismissProgressDialog()
                ApiConfig.logEnabled = true
                Timber.d("checkVersion:${App.getCurrVersion()}")
                api(this).checkVersion(App.getCurrVersion()).subscribe({ result ->
                    Timber.d("checkVersion:result:${result.data}")
                    // A non-empty data value is taken as the download URL of a newer APK; an empty
                    // or null value means the app is current.
                    if (!ApiConfig.isDebug && !result.data.isNullOrEmpty()) {
                        AlertDialog.Builder(this)
                                .setTitle("版本更新")
                                .setMessage("发现有新的版本,是否进行更新?")
                                .setPositiveButton("确认更新") { dialog, which ->
                                    downloadUpdate(result.data!!)
                                }
                                .setNegativeButton("不更新,退出") { dialog, which ->
                                    dialog.dismiss()
                                    // Declining the update closes the activity, so the user cannot
                                    // reach the web home with an old version.
                                    finish()
                                }
                                .setCancelable(false)
                                .show()
                    } else {
                        showFragment(WebHomeFragment())
                    }

                }, {

                    Timber.w(it, "ss")
                    // A failed version check still opens the web home. View.post queues the
                    // fragment switch on the UI thread.
                    findViewById<ViewPager>(R.id.vp_content).post {
                        showFragment(WebHomeFragment())
                    }
                })
            } else {
                // Clearing needNetCheck makes a later initData skip the check and open the web
                // home directly.
                needNetCheck = false
                ApiConfig.logEnabled=false
                showErrorDialog("当前为系统维护时间,给您带来不便敬请谅解")
            }
        }, {
            // A network error goes through the same dialog as maintenance mode, with a different
            // message.
            showErrorDialog("未获取到检测结果，请检查网络状态后重试")
        })
    }

    /**
     * The progress dialog is dismissed first. The dialog cannot be cancelled, so the user must
     * either exit or retry, and a retry calls checkNet again, which shows the progress dialog
     * anew.
     */
    private fun showErrorDialog(msg: String) {
        dismissProgressDialog()
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("退出") { dialog, which ->
                    dialog.dismiss()
                    finish()
                }.setNegativeButton("再次检测") { dialog, which ->
                    checkNet()
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Holds the running APK download. It is unsubscribed before a new download starts and in
     * onDestroy.
     */
    private var subscription: Subscription? = null

    private fun downloadUpdate(url: String) {
        subscription?.unsubscribe()
        // A leftover file at the downloader's path is deleted so the new download does not mix
        // with an older copy.
        val localPath = FileDownloader.getLocalPath(url)
        val localFile = File(localPath)
        if (localFile.exists()) {
            localFile.delete()
        }
        subscription = FileDownloader(applicationContext).download(url)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    showProgressDialog("连接中")
                }
                .subscribe({
                    Timber.e("响应更新下载进度")
                    // The percent is current times 100 divided by total: for example 512000 of
                    // 2048000 bytes gives 25, shown as 下载中25%.
                    showProgressDialog("下载中${(it.current * 100 / it.total).toInt()}%")
                }, {
                    dismissProgressDialog()
                    Timber.e("响应更新下载失败", it)
                    showToast(it.message ?: "未知错误")
                }, {
                    dismissProgressDialog()
                    Timber.e("响应更新下载完成")
                    showToast("下载完成")
                    val localPath = FileDownloader.getLocalPath(url)
                    val localFile = File(localPath)
                    val fileName = localFile.name
                    // The finished file is moved from the downloader's path into
                    // DOWNLOAD_FILE_PATH under the same file name before installing.
                    val installPath = getInstallPath(fileName)
                    File(localPath).renameTo(File(installPath))
                    grantFilePermission(installPath)
                    Timber.e("install::$installPath")
                    // Files under 1024 * 1024 = 1048576 bytes are treated as a failed download and
                    // are not installed.
                    if (File(installPath).length() < 1024 * 1024) {
                        Timber.e("响应更新下载失败")
                        showToast("下载异常,请稍后再试")
                    } else {
                        installApk(installPath)
                    }
                })
    }

    override fun onBackPressed() {
        // A BaseWebFragment in fl_content gets the back press first. If it returns true, it has
        // handled the press and the activity does nothing more.
        val fragment = fragmentManager.findFragmentById(R.id.fl_content)
        if (fragment is BaseWebFragment) {
            if (fragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Parent directories are created if needed, so the rename into this path has a directory to
     * land in.
     */
    private fun getInstallPath(fileName: String): String {
        val file = File("${FileUtils.DOWNLOAD_FILE_PATH}$fileName")
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return file.absolutePath
    }

    private fun grantFilePermission(filePath: String) {
        try {
            // setReadable with ownerOnly false makes the file readable for all users, not just the
            // owner. Any failure is only logged.
            File(filePath).setReadable(true, false)
        } catch (e: Exception) {
            Timber.e("setPermiss error", e)
        }
    }

    override fun onStart() {
        try {
            // Each start wipes the private "image" directory and the IMAGE_CACHE directory; errors
            // are swallowed so startup continues.
            val imageDocument=App.getContext().getDir("image",  Context.MODE_PRIVATE)
            imageDocument.deleteRecursively()
            val cacheImage=File(FileUtils.IMAGE_CACHE)
            cacheImage.deleteRecursively()
        } catch (e: Throwable) {

        }
        super.onStart()
    }

    private fun installApk(apkPath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android N on, the APK is shared through a FileProvider whose authority is the
        // package name, with read permission granted; older versions use a plain file URI.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(application, packageName, File(apkPath))
        } else {
            Uri.fromFile(File(apkPath))
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        // Request code 0 ties the installer's result to the branch in onActivityResult.
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 0 is handled here. OK and cancelled each show a toast, other result
        // codes are ignored, and other request codes go to the superclass.
        when (requestCode) {
            0 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        showToast("安装成功")
                    }
                    Activity.RESULT_CANCELED -> {
                        showToast("放弃安装")
                    }
                    else -> {

                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)

        }
    }
}
