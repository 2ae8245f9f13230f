/*
 * Pager-style snapping that can be switched off: while mNoNeedToScroll is set, the snap distance
 * is zero on both axes, so the list stays where it stopped.
 */
package com.garbenor.calrador.salesman.utils.gallery

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 控制 x轴滑动长度
 */

class CardLinearSnapHelper : PagerSnapHelper() {

    var mNoNeedToScroll = false

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        return if (mNoNeedToScroll)
            intArrayOf(0, 0)
        else
            super.calculateDistanceToFinalSnap(layoutManager, targetView)
    }
}
