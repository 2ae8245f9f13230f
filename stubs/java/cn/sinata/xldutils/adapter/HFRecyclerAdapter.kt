/*
 * Stand-in for the in-house xldutils library: a BaseRecyclerAdapter that can show a header
 * view above the items. Positions given to onBind and to the click listener count items
 * only, not the header.
 */
package cn.sinata.xldutils.adapter

import android.view.View
import android.view.ViewGroup
import cn.sinata.xldutils.adapter.util.ViewHolder

abstract class HFRecyclerAdapter<T>(data: List<T>, layoutId: Int) : BaseRecyclerAdapter<T>(data, layoutId) {
    private var headerView: View? = null

    private val headerCount: Int
        get() = if (headerView == null) 0 else 1

    fun setHeaderView(view: View?) {
        headerView = view
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = super.getItemCount() + headerCount

    override fun getItemViewType(position: Int): Int =
        if (position < headerCount) TYPE_HEADER else super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val header = headerView
        if (viewType == TYPE_HEADER && header != null) {
            (header.parent as? ViewGroup)?.removeView(header)
            return ViewHolder(header)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position < headerCount) return
        bindItem(holder, position - headerCount)
    }

    private companion object {
        const val TYPE_HEADER = -0x48460001
    }
}
