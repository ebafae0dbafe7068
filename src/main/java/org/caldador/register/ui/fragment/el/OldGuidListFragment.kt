/*
 * Lists guide files in single-text rows from one request, since pageSize stays 0. Each row adds
 * its enterprise kind from Config.guideDict when known. A tap downloads the file through
 * FileDownloader, shows the progress as a percentage in the host's progress dialog, and on
 * completion opens the file in PdfShowFragment through NomalShowActivity.
 */
package org.caldador.register.ui.fragment.el

import android.view.View
import android.widget.TextView

import org.caldador.register.R
import org.caldador.register.api.ApiConfig
import org.caldador.register.api.Config
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.allEl.PdfShowFragment
import org.caldador.register.uitls.FileDownloader

import org.jetbrains.anko.startActivity

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The guide files of the kind of business in the "opType" argument (all when none), each with its kind
 * of enterprise by the guide dictionary; a tap downloads the file, with its progress, and shows it.
 */
class OldGuidListFragment : BaseListFragment<UserEntity, GuideDownloadListResponseEntity, OldGuidListFragment.FileHolder>() {

    /**
     * Only one download is followed at a time. It is unsubscribed on a new tap and in onDestroy,
     * so no dialog calls arrive after the screen is gone.
     */
    private var subscription: Subscription? = null

    override fun getTitle() = "指南下载"

    override fun getClazzs() = FileHolder::class

    override fun getListItemResId(viewType: Int) = R.layout.item_string

    override fun onBindViewHolder(holder: FileHolder, itemData: GuideDownloadListResponseEntity, position: Int) {
        // With no dictionary or no matching code, only the file name shows. For example, "a.pdf"
        // with a known kind X shows "a.pdf（X）".
        val entType = Config.guideDict?.entTypes?.get(itemData.entType)
        (holder.itemView as TextView).text = itemData.fileName + if (entType == null) "" else "（$entType）"
    }

    override fun onItemClick(view: View, position: Int, item: GuideDownloadListResponseEntity) {
        // A null fileId throws here, before any download starts.
        val fileId = item.fileId!!
        // A download still running from an earlier tap is cancelled before the new one starts.
        subscription?.unsubscribe()
        subscription = FileDownloader(activity.applicationContext)
                .download(ApiConfig.downloadUrl + fileId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgressDialog("连接中") }
                .subscribe({
                    // Integer percentage: current 512 of total 2048 gives 512*100/2048 = 25, shown
                    // as 下载中25%. Each call replaces the dialog's message.
                    showProgressDialog("下载中${it.current * 100 / it.total}%")
                }, {
                    // On failure the dialog is closed and the error message, or a default, is
                    // toasted.
                    dismissProgressDialog()
                    toast(it.message ?: "下载失败")
                }, {
                    dismissProgressDialog()
                    // The local path of the downloaded file, from
                    // FileDownloader.getFilePath(fileId), goes under KEY_PATH, which
                    // PdfShowFragment reads.
                    startActivity<NomalShowActivity>(BaseFragment.KEY_PATH to FileDownloader.getFilePath(fileId),
                            "class" to PdfShowFragment::class.java)
                })
    }

    /**
     * A missing opType is sent as an empty string, as is the second filter.
     */
    override fun observerCreater(isRefresh: Boolean): Observable<MutableList<GuideDownloadListResponseEntity>> =
            sService.getGuidDownList(arguments.getString("opType") ?: "", "").map { it.toMutableList() }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    class FileHolder(view: View) : BaseViewHolder(view)
}
