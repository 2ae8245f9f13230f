package com.calrador.user.ui.mine

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Banner page transform: pages beside the shown one are scaled down and faded.
 */
class MyPageTransform : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val scale = if (position < -1 || position > 1) 0.85f else 1 - 0.15f * Math.abs(position)
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 0.5f + 0.5f * scale
    }
}
