package org.caldador.register.ui.base

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlin.reflect.KClass

import org.caldador.register.R

import rx.Observable

/**
 * A list screen (layout fragment_base_list, the list rv_content) of the items observerCreater gives:
 * observerCreater(true) at the start; with a pageSize, the next page (observerCreater(false), appended)
 * whenever the list is at its end and the last page was full. Each row is the layout
 * getListItemResId in a VH made from getClazzs().
 */
abstract class BaseListFragment<A, T, VH : BaseListFragment.BaseViewHolder> : BaseItemFragment<A>() {

    val datas: MutableList<T> = mutableListOf()

    val contentView: RecyclerView
        get() = view.findViewById(R.id.rv_content)

    /**
     * The number of items a page holds; 0 when the list comes whole.
     */
    open val pageSize = 0

    private var more = false

    override fun getContentViewId() = R.layout.fragment_base_list

    abstract fun getClazzs(): KClass<VH>

    abstract fun getListItemResId(viewType: Int): Int

    abstract fun onItemClick(view: View, position: Int, item: T)

    abstract fun onBindViewHolder(holder: VH, itemData: T, position: Int)

    abstract fun observerCreater(isRefresh: Boolean): Observable<MutableList<T>>

    override fun initData() {
        contentView.layoutManager = LinearLayoutManager(activity)
        contentView.adapter = ListAdapter()
        contentView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (more && !recyclerView.canScrollVertically(1)) load(false)
            }
        })
        initCustomData()
    }

    open fun initCustomData() = load(true)

    private fun load(isRefresh: Boolean) {
        more = false
        observerCreater(isRefresh).subscribe { items ->
            if (isRefresh) datas.clear()
            datas.addAll(items)
            more = pageSize > 0 && items.size == pageSize
            contentView.adapter!!.notifyDataSetChanged()
        }
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class ListAdapter : RecyclerView.Adapter<VH>() {

        override fun getItemCount() = datas.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val item = LayoutInflater.from(parent.context).inflate(getListItemResId(viewType), parent, false)
            val holder = getClazzs().java.getConstructor(View::class.java).newInstance(item)
            item.setOnClickListener { onItemClick(it, holder.adapterPosition, datas[holder.adapterPosition]) }
            return holder
        }

        override fun onBindViewHolder(holder: VH, position: Int) =
                this@BaseListFragment.onBindViewHolder(holder, datas[position], position)
    }
}
