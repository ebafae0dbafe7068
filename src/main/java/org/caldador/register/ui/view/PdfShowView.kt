package org.caldador.register.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast

import com.github.barteksc.pdfviewer.PDFView

import java.io.File

import org.caldador.register.base.BaseOption
import org.caldador.register.uitls.FileDownloader

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Shows the PDF at a URL (setUrl): downloads it, then shows the file. It loads when load is called,
 * or else once it is shown; load(true) downloads it again even when a copy is there. The progress dialog
 * that its activity shows for the download ends with it.
 */
class PdfShowView(context: Context, attrs: AttributeSet?) : PDFView(context, attrs) {

    private var url: String? = null

    private var loading: Subscription? = null

    fun setUrl(url: String) {
        this.url = url
    }

    fun load(reload: Boolean) {
        val url = url ?: return
        val file = File(FileDownloader.getLocalPath(url))
        loading?.unsubscribe()
        loading = (if (!reload && file.exists()) Observable.empty<FileDownloader.DownloadProgress>() else FileDownloader(context).download(url))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { (context as? BaseOption)?.dismissProgressDialog() }
                .subscribe({}, { Toast.makeText(context, it.message ?: "下载失败", Toast.LENGTH_SHORT).show() },
                        { fromFile(file).load() })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loading == null) load(false)
    }

    override fun onDetachedFromWindow() {
        loading?.unsubscribe()
        loading = null
        super.onDetachedFromWindow()
    }
}
