/*
 * Lists notices a page of ten at a time. BaseListFragment calls observerCreater for each page and
 * binds each item's title into a plain TextView row. Tapping a row fetches that notice's detail
 * and shows its title and content in a dialog.
 */
package org.caldador.register.ui.fragment.el

import android.support.v7.app.AlertDialog
import android.text.Html
import android.view.View
import android.widget.TextView

import org.caldador.register.R
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.NoticeItem
import org.caldador.register.ui.base.BaseListFragment

import rx.Observable

/**
 * The notices, newest first, a page at a time; a tap shows the notice.
 */
class OldNoticeListFragment : BaseListFragment<String, NoticeItem, OldNoticeListFragment.NoticeHolder>() {

    /**
     * observerCreater derives the next page from this. With 20 items loaded it asks for page 20 /
     * 10 + 1 = 3, and a refresh asks for page 1.
     */
    override val pageSize = 10

    override fun getTitle() = "通知公告"

    override fun getClazzs() = NoticeHolder::class

    override fun getListItemResId(viewType: Int) = R.layout.item_string

    /**
     * Html.fromHtml renders any markup in the title, and a null title shows as empty text.
     */
    override fun onBindViewHolder(holder: NoticeHolder, itemData: NoticeItem, position: Int) {
        (holder.itemView as TextView).text = Html.fromHtml(itemData.title ?: "")
    }

    override fun onItemClick(view: View, position: Int, item: NoticeItem) {
        // The list item carries only the id, so the full notice is fetched before the dialog is
        // built.
        sService.getDetailNotice(item.noticeId).subscribe {
            AlertDialog.Builder(activity)
                    .setTitle(Html.fromHtml(it.title ?: ""))
                    .setMessage(Html.fromHtml(it.content ?: ""))
                    .setPositiveButton("确定", null)
                    .show()
        }
    }

    /**
     * Pages count from 1.
     */
    override fun observerCreater(isRefresh: Boolean): Observable<MutableList<NoticeItem>> =
            sService.getNoticeList(pageSize, if (isRefresh) 1 else datas.size / pageSize + 1).map { it.toMutableList() }

    class NoticeHolder(view: View) : BaseViewHolder(view)
}
