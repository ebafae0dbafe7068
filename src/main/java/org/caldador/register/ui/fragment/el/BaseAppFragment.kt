package org.caldador.register.ui.fragment.el

import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import org.caldador.register.R
import org.caldador.register.event.OnHolderClickListener
import org.caldador.register.ui.fragment.user.MenuItem

/**
 * The grid pieces of the home screen's menu.
 */
class BaseAppFragment {

    /**
     * Lines between the cells of a grid of spanCount columns: under each cell, and right of each but
     * the last of its row.
     */
    class GridDivider(private val paint: Paint, private val spanCount: Int) : RecyclerView.ItemDecoration() {

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val cell = parent.getChildAt(i)
                val left = cell.left.toFloat()
                val right = cell.right.toFloat()
                val bottom = cell.bottom.toFloat()
                if (parent.getChildAdapterPosition(cell) % spanCount != spanCount - 1) {
                    c.drawLine(right, cell.top.toFloat(), right, bottom, paint)
                }
                c.drawLine(left, bottom, right, bottom, paint)
            }
        }
    }

    /**
     * The menus as icon-and-name cells (item_menu); a tap on a cell goes to listener (the grid lays them
     * out in spanCount columns).
     */
    class Adapter(private val menus: List<MenuItem>, private val listener: OnHolderClickListener,
                  spanCount: Int) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount() = menus.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))
            holder.itemView.setOnClickListener { listener.onItemClick(holder) }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(menus[position].icon)
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = menus[position].name
        }
    }
}
