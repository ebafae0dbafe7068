/*
 * Hosts a WebView that loads the subclass's base URL, with the stored token set as a cookie for
 * it, and watches every page load. onPageStarted arms two delayed checks and onPageFinished or
 * onReceivedError settle the outcome, showing or hiding the error image that reloads on tap. Page
 * JavaScript calls the JsBridge object registered as "android", which hops onto the UI thread and
 * forwards to the WebJsBridge built in initData. File links go through downloadAndOpen, which
 * reuses a cached file or downloads one, moves it into the download folder and opens it in the app
 * or in another app.
 */
package org.caldador.register.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.wzg.kotlinlib.util.FileType
import com.wzg.kotlinlib.util.FileUtils
import com.wzg.kotlinlib.util.Timber
import kotlinx.android.synthetic.main.activity_main_web.*
import org.caldador.register.R
import org.caldador.register.api.DataStore
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.fragment.allEl.PdfShowFragment
import org.caldador.register.ui.fragment.web.WebBridge
import org.caldador.register.ui.fragment.web.WebJsBridge
import org.caldador.register.uitls.FileDownloader
import org.jetbrains.anko.startActivity
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import java.io.File
import java.util.regex.Pattern

/**
 * 一个简单的webView，主要用于展示简单的网页
 *
 * @see WebJsBridge
 */
abstract class BaseWebFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initData and released in onDestroyView, so JsBridge calls made outside that
     * window find it null and throw on getBridge()!!.
     */
    private var bridge: WebBridge? = null
    override fun getNeedTitle(): Boolean = false

    override fun getContentViewId(): Int = R.layout.activity_main_web

    /**
     * JsBridge reads the delegate through this getter, and subclasses may use it as well.
     */
    protected fun getBridge(): WebBridge? {
        return bridge
    }

    /**
     * 判断是否是无网，错误码请参见{{@link WebViewClient}}
     *
     */
    private var lastErrorTime = 0L

    /**
     * Both branches do the same work, so any error code stops the progress dialog, stamps
     * lastErrorTime, shows the error image and calls the onLoadTimeout hook.
     */
    private fun handleLoadError(errorCode: Int) {
        dismissProgressDialog()
        when (errorCode) {
            WebViewClient.ERROR_FILE_NOT_FOUND, WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_HOST_LOOKUP -> {
                lastErrorTime = System.currentTimeMillis()
                iv_error!!.visibility = View.VISIBLE
                onLoadTimeout()
            }
            else -> {
                lastErrorTime = System.currentTimeMillis()
                iv_error!!.visibility = View.VISIBLE
                onLoadTimeout()
            }
        }

    }

    /**
     * Runs 30 seconds after a page starts. Only if progress is still below 100 does it stop
     * loading and show the error state. A missing view counts as 100, so nothing happens after the
     * view is gone.
     */
    private val timeoutTask: Runnable = Runnable {
        if ((wv_main?.progress ?: 100) < 100) {
            wv_main!!.stopLoading()
            dismissProgressDialog()
            lastErrorTime = System.currentTimeMillis()
            iv_error!!.visibility = View.VISIBLE
            onLoadTimeout()
        }
    }

    /**
     * The bridge is released with the view because it belongs to this WebView's page.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bridge?.release()
    }

    /**
     * 获取资源根地址
     */
    abstract fun getBaseUrl(): String

    /**
     * Builds the bridge before the page loads so JavaScript calls during the first load can reach
     * it.
     */
    override fun initData() {
        bridge = WebJsBridge(this)
        srl_refresh.setOnRefreshListener(this)
        with(wv_main) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            // The cookie must be accepted and stored before loadUrl, so the first request already
            // carries the token.
            CookieManager.getInstance().setAcceptCookie(true);
            var token = DataStore.instance.token()
            if (token != null) {
                saveCookie(getBaseUrl(), token)
            }
            webViewClient = PageWebViewClient()

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Only a full 100 counts, so subclasses get onProgressComplete once a load
                    // reaches its end and not on partial progress.
                    if (newProgress == 100) {
                        onProgressComplete()
                    }
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    val titles = title.split("-".toRegex()).dropLastWhile { s -> s.isEmpty() }.toTypedArray()
                    // Some failed loads still report a title, so these error titles are treated
                    // like a missing file and show the error image.
                    if ("网页无法打开" == title || title.contains("The page cannot be found")) {
                        handleLoadError(WebViewClient.ERROR_FILE_NOT_FOUND)
                    }
                    val urlPattern = Pattern.compile("^(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?")
                    // 忽略url
                    if (urlPattern.matcher(title).matches()) {
                    }
                }

                // Shows a native dialog that cannot be cancelled. The JS alert stays blocked until
                // OK calls confirm, and returning true tells WebView the alert was handled here.
                override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                    AlertDialog.Builder(activity)
                            .setTitle("提醒")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                            .setCancelable(false)
                            .create()
                            .show()
                    return true
                }
            }

            // Page scripts reach JsBridge under the name "android", for example
            // window.android.onBody(json).
            wv_main!!.addJavascriptInterface(JsBridge(), "android")
            wv_main!!.loadUrl(getBaseUrl() + buildTimestampQuery())
        }
        iv_error!!.setOnClickListener { reloadPage() }
    }

    /**
     * Empty hook that subclasses override to act when a load reaches 100 percent.
     */
    open fun onProgressComplete() {
    }


    /**
     * Empty hook that every error path calls, whether a WebView error, an error title or a
     * timeout.
     */
    open fun onLoadTimeout() {
    }

    /**
     * Before Lollipop, CookieSyncManager has to exist before CookieManager is used. The result is
     * true when a cookie can be read back for the URL.
     */
    fun saveCookie(url: String, cookie: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(activity)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(url, cookie)
        val newCookie = cookieManager.getCookie(url)
        return !TextUtils.isEmpty(newCookie)
    }

    inner class PageWebViewClient : WebViewClient() {

        /**
         * tel: links open the dialer, other hosts open in an outside app, and same-host URLs load
         * in this WebView. It always returns true because each case loads the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL,
                        Uri.parse(url))
                startActivity(intent)
            } else if (Uri.parse(url).host != Uri.parse(getBaseUrl()).host) {
                // pages of other sites open in the browser, away from this page's bridge
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                Log.d("Web", "load url:" + url)
                view.loadUrl(url)
            }
            return true
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        /**
         * Each page start clears the checks left by the previous load and arms new ones, so only
         * one pair of checks is pending at a time.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showProgressDialog("加载中")
            view?.removeCallbacks(timeoutTask)
            view?.removeCallbacks(progressCheckTask)
            //在网络加载30000毫秒后后没有数据，则弹出重新读取数据提示。
            view?.postDelayed(timeoutTask, 30000)
            // The 10-second check cancels the 30-second one when it fires on a stalled load, so
            // onLoadTimeout is not called twice for it.
            view?.postDelayed(progressCheckTask, 10000)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Writes cookies set by the page to storage so they outlive the process.
            CookieSyncManager.getInstance().sync()
            super.onPageFinished(view, url)
            dismissProgressDialog()

            //此action停止刷新
            srl_refresh?.let { refresh ->
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                }
            }
            // With an error stamped at t=1000 and this call at t=1020, the gap is 20 ms and the
            // image stays visible. A call at t=5000 hides it.
            if (System.currentTimeMillis() - lastErrorTime > 50) {
                //如果上一次时间与当前时间的时间差超过50毫秒之前，说明没有发生错误
                iv_error?.visibility = View.INVISIBLE
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            handleLoadError(errorCode)
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

    }


    /**
     * Every interface method may be called on a WebView background thread, so each one posts to
     * wv_main and runs its work on the UI thread.
     */
    inner class JsBridge : WebBridge {

        override fun release() {
            super.release()
        }

        @JavascriptInterface
        override fun onIdentity(json: String) {
            wv_main.post {
                // Forwards to the WebJsBridge kept in bridge, which does the actual work.
                getBridge()!!.onIdentity(json)
            }
        }

        @JavascriptInterface
        override fun onBody(json: String) {
            wv_main.post {
                getBridge()!!.onBody(json)
            }
        }

        @JavascriptInterface
        override fun onBodyWithID(json: String) {
            wv_main.post {
                getBridge()!!.onBodyWithID(json)
            }
        }

        @JavascriptInterface
        override fun onLicense(json: String) {
            wv_main.post {
                getBridge()!!.onLicense(json)
            }
        }

        @JavascriptInterface
        override fun onBodyConfirm(json: String) {
            wv_main.post {
                getBridge()!!.onBodyConfirm(json)
            }
        }

        @JavascriptInterface
        override fun uploadOtherCertImg(json: String) {
            wv_main.post {
                getBridge()!!.uploadOtherCertImg(json)
            }
        }

        @JavascriptInterface
        override fun onOtherBody(json: String) {
            wv_main.post {
                getBridge()!!.onOtherBody(json)
            }
        }

        @JavascriptInterface
        override fun onPortrait(json: String) {
            wv_main.post {
                getBridge()!!.onPortrait(json)
            }
        }

        @JavascriptInterface
        override fun onLegacyConfirm(json: String) {
            wv_main.post {
                getBridge()!!.onLegacyConfirm(json)
            }
        }

        @JavascriptInterface
        override fun onLegacyProgress(json: String) {
            wv_main.post {
                getBridge()!!.onLegacyProgress(json)
            }
        }

        /**
         *
         *  跳转微信业务
         */
        @JavascriptInterface
        override fun loadWxApp(name: String) {
            wv_main.post {
                getBridge()!!.loadWxApp(name)
            }
        }

        @JavascriptInterface
        fun setOnResult(title: String) {
            //结果返回标题
            toast2("不再支持setOnResult")
        }


        /**
         * onHome and goHome do the same thing, so pages may call either name.
         */
        @JavascriptInterface
        fun onHome() {
            //回到初始界面
            wv_main.post {
                navigateHome()
            }
        }

        @JavascriptInterface
        fun goHome() {
            //回到初始界面
            wv_main.post {
                navigateHome()
            }
        }

        @JavascriptInterface
        fun onRefresh(enabled: Boolean) {
            //是否支持拖动刷新
            Timber.d("setRefresh:$enabled")
            // The nested posts apply the flag on the UI thread after pending work on both views.
            wv_main.post { srl_refresh.post { srl_refresh.isEnabled = (enabled) } }
        }

        @JavascriptInterface
        fun setOprate1(json: String) {
            toast2("不再支持setOprate1")
        }

        @JavascriptInterface
        fun setOprate2(json: String) {
            toast2("不再支持setOprate2")
        }

        @JavascriptInterface
        fun downloadfile(url: String) {
            Timber.d("download:$url")
            // Posted because downloadAndOpen shows dialogs and starts activities, which needs the
            // UI thread.
            wv_main.post { downloadAndOpen(url) }
        }

    }

    /**
     * Back walks the WebView history first and leaves the page only when there is no earlier
     * entry.
     */
    override fun onBackPressed(): Boolean {
        return if (wv_main.canGoBack()) {
            wv_main.goBack()
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Uses the current millisecond clock, so every call gives a new value.
     */
    private fun buildTimestampQuery(): String {
        return "?timestamp=${System.currentTimeMillis()}"
    }

    override fun onDestroy() {
        // Stops a running download so its callbacks do not touch the destroyed fragment.
        downloadSubscription?.unsubscribe()
        wv_main?.removeCallbacks(timeoutTask)
        wv_main?.removeCallbacks(progressCheckTask)
        CookieSyncManager.getInstance().sync()
        super.onDestroy()
    }

    override fun onResume() {
        // The sync manager is created with the application context before startSync, since it must
        // exist first.
        CookieSyncManager.createInstance(activity.applicationContext);
        CookieSyncManager.getInstance().startSync();
        super.onResume()
    }

    override fun onPause() {
        CookieSyncManager.getInstance().sync();
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == android.R.id.home -> {
                // Up goes back two entries when possible, else one. With history [a, b, c] on c it
                // lands on a, and with [a, b] it lands on a too.
                if (wv_main!!.canGoBackOrForward(-2)) {
                    wv_main!!.goBackOrForward(-2)
                } else {
                    wv_main!!.goBackOrForward(-1)
                }
                true
            }
            // The refresh item is matched by its title text, not by an id.
            item?.title == "刷新" -> {
                reloadPage()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A pull-to-refresh reloads the current URL, and onPageFinished then clears the spinner.
     */
    override fun onRefresh() {
        reloadPage()
        return
    }

    /**
     * 刷新当前页面
     */
    private fun reloadPage() {
        Timber.d("reload::" + wv_main.url)
        wv_main!!.reload()
    }


    /**
     * 返回首页
     */
    private fun navigateHome() {
        activity.startActivity<Home2Activity>("goHome" to true)
        activity?.finish()
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


    /**
     * 下载文件,下载完毕后，尝试打开
     */
    private var downloadSubscription: Subscription? = null

    /**
     * Checks the downloader's own path first, then the final folder, and opens whichever exists
     * without downloading again.
     */
    fun downloadAndOpen(url: String) {
        val downloadPath = FileDownloader.getLocalPath(url)
        val fileName = File(downloadPath).name
        val targetPath = getDownloadFilePath(fileName)
        if (File(downloadPath).exists()) {
            Timber.d("has old file,open it:" + downloadPath)
            installFile(downloadPath)
            return
        }
        if (File(targetPath).exists()) {
            Timber.d("has old file,open it:" + targetPath)
            installFile(targetPath)
            return
        }
        // Only one download runs at a time, because starting a new one drops the previous
        // subscription.
        downloadSubscription?.unsubscribe()
        downloadSubscription = FileDownloader(activity).download(url).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe({
                    showProgressDialog("连接中")
                })
                .subscribe({
                    Timber.e("响应更新下载进度")
                    // The percentage comes from current and total, for example 512 of 2048 bytes
                    // shows "下载中25%".
                    showProgressDialog("下载中${(it.current * 100 / it.total).toInt()}%")
                }, {
                    dismissProgressDialog()
                    Timber.e("响应更新下载失败", it)
                    toast(it.message ?: "未知错误")
                }, {
                    dismissProgressDialog()
                    Timber.e("响应更新下载完成")
                    val downloadPath = FileDownloader.getLocalPath(url)
                    val fileName = File(downloadPath).name
                    val targetPath = getDownloadFilePath(fileName)
                    // On completion the file is moved from the downloader's path to the download
                    // folder and opened from there, so the next request finds it in the second
                    // check.
                    File(downloadPath).renameTo(File(targetPath))
                    installFile(targetPath)
                })
    }

    private fun installFile(path: String) {
        // Makes the file readable by all users, so another app started by openFile can read it.
        setFilePermissions(path);
        Timber.e("install::" + path)
        openFile(path)
    }

    /**
     * 获取下载的文件仓库
     */
    private fun getDownloadFilePath(name: String): String {
        // The name is joined directly to FileUtils.DOWNLOAD_FILE_PATH, and the parent folders are
        // created on demand.
        val file = File(FileUtils.DOWNLOAD_FILE_PATH + name)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs();
        }
        return file.absolutePath
    }

    /**
     * Description: 设置文件的权限
     */
    private fun setFilePermissions(path: String) {
        // A failure to change permissions is only logged, and opening the file still goes ahead.
        try {
            val file = File(path)
            file.setReadable(true, false)
        } catch (e: Exception) {
            Timber.e("setPermiss error", e)
        }
    }

    /**
     * 打开文件，如果是pdf就在内部打开
     * 如果是word就交给系统处理
     * */
    fun openFile(path: String) {
        // PDF files open in this app after a confirm dialog, office files go to an outside app,
        // and every other type is ignored.
        val type = FileUtils.getType(path)
        when (type) {
            FileType.PDF -> showMessage("下载完成，是否打开该文件？", true) {
                activity?.run {
                    startActivity<NomalShowActivity>(BaseFragment.KEY_PATH to path,
                            "class" to PdfShowFragment::class.java)
                }
            }


            FileType.XLSX_DOCX,
            FileType.XLS_DOC -> {
                val mimeType: String?
                val type: String?
                when {
                    // The suffix checks ignore case. "report.XLSX" fails the "xls" and "doc"
                    // checks because it ends in "x", and it matches the "xlsx" branch.
                    path.endsWith("xls", true) -> {
                        mimeType = "application/vnd.ms-excel"
                        type = "xls"
                    }
                    path.endsWith("doc", true) -> {
                        mimeType = "application/msword"
                        type = "doc"
                    }
                    path.endsWith("xlsx", true) -> {
                        mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        type = "xlsx"
                    }
                    path.endsWith("docx", true) -> {
                        mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        type = "docx"
                    }
                    else -> {
                        mimeType = null
                        type = null
                    }
                }
                // Only a path with none of the four suffixes gets here with a null type, which
                // shows an error message.
                if (mimeType.isNullOrEmpty()) {
                    showMessage("未知类型错误")
                } else {
                    val intent = createOpenIntent(path, mimeType!!, type!!)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // Shown when no installed app accepts this MIME type.
                        toast("没有相应软件打开${type} 文件")
                    }
                }

            }
            else -> {
            }
        }
    }

    /**
     * From Android 7.0, file URIs cannot be shared with other apps, so a FileProvider URI is used,
     * with the package name as authority and read permission granted. A chooser wraps the intent.
     */
    fun createOpenIntent(path: String, mimeType: String, type: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断版本大于等于7.0
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读权限;
            // 生成文件提供者的 Uri , 参数二必须与清单文件里的provider所配置的一致
            data = FileProvider.getUriForFile(activity, context.packageName, File(path))
        } else {
            // 7.0以下，如常使用Uri.fromFile(File).
            data = Uri.fromFile(File(path))
        }
        intent.setDataAndType(data, mimeType)
        return Intent.createChooser(intent, "打开" + type + " 文件")
    }

    /**
     * Runs 10 seconds after a page starts and treats progress below 20 as a timeout. A missing
     * view counts as 100, so the check does nothing then.
     */
    private val progressCheckTask = Runnable {
        if ((wv_main?.progress ?: 100) < 20) {
            wv_main?.stopLoading()
            //加载错误,加载进度低于20%
            handleLoadError(WebViewClient.ERROR_TIMEOUT)
            wv_main!!.removeCallbacks(timeoutTask)
        }
    }
}
