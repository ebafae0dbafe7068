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
 * Filterable list whose contents are replaced wholesale by call(constraint); tran supplies the
 * text for items that are not CharSequence.
 */
open class HytdAdapter<T>(context: Context,
                          TextViewResouceId: Int,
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
        init(context, TextViewResouceId)
    }

    private fun init(context: Context, textViewResouceId: Int) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        mObject = ArrayList()
        mResouce = textViewResouceId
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
        // The row layout's root must be a TextView, or the cast below throws.
        val view: View = convertView ?: inflater!!.inflate(mResouce, parent, false)

        var tv: TextView = view as TextView

        var item = getItem(position)

        if (item is CharSequence) {
            tv.setText(item)
        } else {
            tv.setText(tran.invoke(item as T))
        }

        view.setTag(item)
        return tv
    }

    override fun getFilter(): Filter {
        return myFilter as Filter
    }

    private inner class MyFilter : Filter() {

        protected override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            // A null constraint reaches call as an empty string.
            var constraint = constraint ?: ""

            var temp: List<T>? = null
            if (temp == null) {
                // Runs on the Filter's background thread, so call must not touch views.
                temp = call.invoke(constraint)
            }

            results.values = temp
            results.count = temp!!.size
            return results
        }

        protected override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Replaced on the UI thread; an empty result invalidates the data set instead of
            // reporting a change.
            mObject = results.values as List<T>
            if (results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}
