package org.caldador.register.base;

import android.support.v7.widget.RecyclerView;

/**
 * Recycler View item 点击事件
 */
public interface OnItemClickListener {
    /**
     * Receives the whole holder, so the listener can reach its position and views.
     */
    void onItemClick(RecyclerView.ViewHolder holder);
}
