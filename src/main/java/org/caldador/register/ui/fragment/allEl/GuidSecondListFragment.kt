/*
 * Feeds BaseListFragment one text row per guide entry. pageSize stays 0, so the list loads once
 * and never pages. A tap starts NomalShowActivity with the entry's opType.
 */
package org.caldador.register.ui.fragment.allEl

import android.view.View
import android.widget.TextView

import org.caldador.register.R
import org.caldador.register.api.Config
import org.caldador.register.api.DataStore
import org.caldador.register.base.sService
import org.caldador.register.entry.responce.old.GuideResponseEntity
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.el.OldGuidListFragment

import org.jetbrains.anko.startActivity

import rx.Observable

/**
 * The guide categories (the guide list, as preloaded or else fetched and kept); a tap opens the guides
 * of its kind of business ("opType").
 */
class GuidSecondListFragment : BaseListFragment<String, GuideResponseEntity, GuidSecondListFragment.GuideHolder>() {

    override fun getTitle() = "办事指南"

    override fun getClazzs() = GuideHolder::class

    override fun getListItemResId(viewType: Int) = R.layout.item_string

    /**
     * The row layout's root is cast to TextView, so item_string must be a bare TextView.
     */
    override fun onBindViewHolder(holder: GuideHolder, itemData: GuideResponseEntity, position: Int) {
        (holder.itemView as TextView).text = itemData.title
    }

    override fun onItemClick(view: View, position: Int, item: GuideResponseEntity) {
        // NomalShowActivity builds the fragment named by "class" and passes it every extra, which
        // is how OldGuidListFragment receives "opType".
        startActivity<NomalShowActivity>("opType" to item.opType, "class" to OldGuidListFragment::class.java)
    }

    /**
     * isRefresh is ignored. A cached Config.guidList is emitted at once. Otherwise the fetched
     * list is saved through DataStore before map copies it into a mutable list.
     */
    override fun observerCreater(isRefresh: Boolean): Observable<MutableList<GuideResponseEntity>> =
            (Config.guidList?.let { Observable.just(it) } ?: sService.getGuidList().doOnNext { DataStore.saveGuideList(it) })
                    .map { it.toMutableList() }

    class GuideHolder(view: View) : BaseViewHolder(view)
}
