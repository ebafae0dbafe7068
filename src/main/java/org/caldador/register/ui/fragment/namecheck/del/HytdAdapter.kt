/*
 * Supplies rows to a filterable list. Each filter pass sends the typed text to call, and the
 * returned list replaces the displayed items. Each row is a TextView showing the item itself if it
 * is a CharSequence, otherwise tran's text for it. Under Android's Filter, call runs on a worker
 * thread and publishResults runs on the UI thread.
 */
package org.caldador.register.ui.fragment.namecheck.del

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

/**
 * call must return a non-null list, because its size is read straight away.
 */
open class HytdAdapter<T>(context: Context,
                          textViewResourceId: Int,
                          val tran: (t: T) -> CharSequence?,
                          val call: (t: CharSequence) -> List<T>
) : BaseAdapter(), Filterable {
    private var inflater: LayoutInflater? = null

    private var mObject: List<T>? = null
    private val mLock = Any()
    private var mResouce: Int = 0;
    private var myFilter: MyFilter? = null
    private val mChachMap = mutableMapOf<CharSequence, List<T>>()

    init {
        init(context, textViewResourceId)
    }

    private fun init(context: Context, textViewResourceId: Int) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        mObject = ArrayList()
        mResouce = textViewResourceId
        myFilter = MyFilter()
    }

    override fun getCount(): Int {
        return mObject!!.size
    }

    override fun getItem(position: Int): T {
        return mObject!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getViewFromResouce(position, convertView, parent, mResouce)
    }


    private fun getViewFromResouce(position: Int, convertView: View?, parent: ViewGroup, mResouce: Int): View {
        // Reuses convertView when given. The resource must inflate to a TextView, or the cast
        // below throws.
        val view: View = convertView ?: inflater!!.inflate(mResouce, parent, false)

        var textView: TextView = view as TextView

        var item = getItem(position)

        if (item is CharSequence) {
            textView.setText(item)
        } else {
            textView.setText(tran.invoke(item))
        }

        // The tag keeps the raw item so a click handler can read it back from the view.
        view.setTag(item)
        return textView
    }

    override fun getFilter(): Filter {
        return myFilter as Filter
    }

    private inner class MyFilter : Filter() {

        protected override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            // A null constraint becomes an empty string, so call always gets a non-null value.
            var constraint = constraint ?: ""

            // items starts as null, so call runs on every pass and nothing is reused between
            // passes.
            var items: List<T>? = null
            if (items == null) {
                items = call.invoke(constraint)
            }

            results.values = items
            results.count = items!!.size
            return results
        }

        protected override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // An empty result invalidates the list instead of just refreshing it; for example,
            // zero matches tells the view the data is no longer valid.
            mObject = results.values as List<T>
            if (results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}
