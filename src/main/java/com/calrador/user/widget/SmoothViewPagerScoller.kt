package com.calrador.user.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A ViewPager scroller that takes a fixed, longer time per page change, so banners slide slowly.
 */
class SmoothViewPagerScoller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, 800)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, 800)
    }
}
