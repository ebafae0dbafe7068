/*
 * Shows the log lines collected in Timber.datas as a list, one line per row, and scrolls to the
 * newest line once loaded.
 */
package org.caldador.register.ui.fragment

import android.view.View
import android.widget.TextView

import com.wzg.kotlinlib.util.Timber

import org.caldador.register.R
import org.caldador.register.ui.base.BaseListFragment

import rx.Observable

class LogFragment : BaseListFragment<String, String, LogFragment.TextViewHolder>() {

    override fun getTitle() = "日志查看"

    override fun getClazzs() = TextViewHolder::class

    override fun getListItemResId(viewType: Int) = R.layout.item_string

    override fun initCustomData() {
        super.initCustomData()

        // Jumps to the last index, which holds the newest entry.
        contentView.scrollToPosition(datas.size - 1)
    }

    override fun onItemClick(view: View, position: Int, item: String) {
        // 点击日志条目不做处理
    }

    override fun onBindViewHolder(holder: TextViewHolder, itemData: String, position: Int) {
        (holder.itemView as TextView).text = itemData
    }

    /**
     * Every load, refresh or not, returns the same Timber.datas list.
     */
    override fun observerCreater(isRefresh: Boolean): Observable<MutableList<String>> =
            Observable.just<MutableList<String>>(Timber.datas)

    class TextViewHolder(view: View) : BaseViewHolder(view)
}
