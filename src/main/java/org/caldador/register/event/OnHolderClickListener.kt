package org.caldador.register.event

import android.support.v7.widget.RecyclerView

/**
 * A tap on a list item, given by its view holder.
 */
interface OnHolderClickListener {
    fun onItemClick(viewHolder: RecyclerView.ViewHolder)
}
