package com.garbenor.calrador.salesman.utils.gallery

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.garbenor.calrador.salesman.utils.DensityUtil

/**
 * Card gallery sizing: each card is the gallery width less 50dp (the page width
 * IndicatorRecyclerAdapter scrolls by), the first and last cards inset so every card can center.
 */
class CardAdapterHelper {

    private val sideWidth = 25

    fun onCreateViewHolder(parent: ViewGroup, itemView: View) {
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        lp.width = parent.width - DensityUtil.dip2px(itemView.context, sideWidth * 2)
        itemView.layoutParams = lp
    }

    fun onBindViewHolder(itemView: View, position: Int, itemCount: Int) {
        val side = DensityUtil.dip2px(itemView.context, sideWidth)
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        lp.leftMargin = if (position == 0) side else 0
        lp.rightMargin = if (position == itemCount - 1) side else 0
        itemView.layoutParams = lp
    }
}
