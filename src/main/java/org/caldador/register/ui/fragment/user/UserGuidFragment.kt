/*
 * Shows a PDF manual for the module of the bound UserBo. It asks sService.getManual for a file id,
 * downloads ApiConfig.downloadUrl plus that id with FileDownloader, and renders the saved file in
 * the PDFView. One subscription field holds whichever request is active, first the id lookup and
 * then the download, so that downloadPdf, onDestroyView and onDestroy can cancel it. Download
 * callbacks run on the main thread and update pb_process, btn_replay and pdf_view in the current
 * view.
 */
package org.caldador.register.ui.fragment.user

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.github.barteksc.pdfviewer.PDFView
import java.io.File
import org.caldador.register.base.sService

class UserGuidFragment : org.caldador.register.ui.base.BaseItemFragment<org.caldador.register.entry.out.domain.UserBo>() {
    /**
     * The one active Rx request; downloadPdf replaces it, so the getManual subscription is dropped
     * once the download starts.
     */
    private var subscription: rx.Subscription? = null

    /**
     * Manual file id from getManual; stays null until a usable response arrives.
     */
    private var fileId: String? = null

    override fun getTitle(): String {
        return "使用手册"
    }

    override fun getContentViewId(): Int {
        return org.caldador.register.R.layout.fragment_user_guid
    }

    override fun initData() {
        // After the first check succeeds, fileId is cached, so a later initData skips getManual
        // and downloads again directly.
        if (fileId == null) {
            subscription = sService
                .getManual(data.moduleId)
                .subscribe(object : rx.functions.Action1<Any> {
                    override fun call(body: Any) {
                        // The body is cast to String; the reply "true" is handled below, and any
                        // other value is used as the file id.
                        val fileId = body as String
                        // A "true" response only falls back to a fixed test file in debug builds
                        if (fileId == "true") {
                            if (!org.caldador.register.api.ApiConfig.isDebug) {
                                toast("返回格式不正确")
                                // In release builds the method stops here, so fileId stays null
                                // and the next initData asks getManual again.
                                return
                            }
                            this@UserGuidFragment.fileId = "444cb73433a4c92aafdf6e9d91c7098"
                        } else {
                            this@UserGuidFragment.fileId = fileId
                        }

                        // downloadPdf unsubscribes this getManual subscription from inside its own
                        // callback before it starts the download.
                        downloadPdf(this@UserGuidFragment.fileId!!)
                    }

                })
        } else {
            downloadPdf(fileId!!)
        }
    }

    /**
     * Cancels whatever request is still held when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        if (subscription != null) {
            subscription!!.unsubscribe()
        }
        super.onDestroy()
    }

    /**
     * Cancels the previous request first, so only one download updates the view; if
     * FileDownloader.isAvailable is false, nothing starts and no message is shown.
     */
    private fun downloadPdf(fileId: String) {
        if (subscription != null) {
            subscription!!.unsubscribe()
        }
        if (org.caldador.register.uitls.FileDownloader.isAvailable(activity!!)) {
            subscription = org.caldador.register.uitls.FileDownloader(activity!!.applicationContext)
                .download(org.caldador.register.api.ApiConfig.downloadUrl + fileId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    object : rx.functions.Action1<org.caldador.register.uitls.FileDownloader.DownloadProgress> {
                        override fun call(downloadProgress: org.caldador.register.uitls.FileDownloader.DownloadProgress) {
                            com.wzg.kotlinlib.util.Timber.e("响应更新下载进度")
                            val progressBar =
                                view.findViewById<ProgressBar>(org.caldador.register.R.id.pb_process)
                            progressBar.visibility = View.VISIBLE
                            // A max of 100 matches the percent computed below.
                            view.findViewById<ProgressBar>(org.caldador.register.R.id.pb_process).max =
                                100
                            // Multiplying before dividing keeps the percent whole: 512 of 2048
                            // gives 51200 / 2048 = 25, whereas dividing first would give 0.
                            view.findViewById<ProgressBar>(org.caldador.register.R.id.pb_process).progress =
                                (downloadProgress.current * 100 / downloadProgress.total).toInt()
                        }
                    },
                    object : rx.functions.Action1<Throwable> {
                        override fun call(throwable: Throwable) {
                            com.wzg.kotlinlib.util.Timber.e("响应更新下载失败", throwable)
                            toast(throwable.message ?: "未知错误")
                            val progressBar =
                                view.findViewById<ProgressBar>(org.caldador.register.R.id.pb_process)
                            progressBar.visibility = View.GONE
                            view.findViewById<Button>(org.caldador.register.R.id.btn_replay).visibility =
                                View.VISIBLE
                            // Clicking hides the button and retries with the same fileId; a later
                            // failure sets a new listener in place of this one.
                            view.findViewById<Button>(org.caldador.register.R.id.btn_replay).setOnClickListener {
                                it.visibility = View.GONE
                                downloadPdf(fileId)
                            }
                        }
                    },
                    object : rx.functions.Action0 {
                        override fun call() {
                            com.wzg.kotlinlib.util.Timber.e("响应更新下载完成")
                            val progressBar = view.findViewById<ProgressBar>(
                                org.caldador.register.R.id.pb_process
                            )
                            progressBar.visibility = View.GONE

                            // The file is read from the path FileDownloader gives for the same id
                            // that the URL used.
                            val file =
                                File(org.caldador.register.uitls.FileDownloader.getFilePath(fileId))
                            // Loads the file from page 0 with vertical swiping and double-tap on,
                            // annotations off, no password and no scroll handle.
                            view.findViewById<PDFView>(org.caldador.register.R.id.pdf_view)
                                .fromFile(file)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null)
                                .scrollHandle(null)
                                .load()

                        }
                    })
        }

    }

    // Its callbacks need the view; initData starts the check or download again with the next view.
    override fun onDestroyView() {
        subscription?.unsubscribe()
        super.onDestroyView()
    }

}
