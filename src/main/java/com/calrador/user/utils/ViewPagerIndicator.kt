/*
 * Builds one dot image per page in a container and, through a page-change listener, moves the
 * highlighted dot to whichever page the ViewPager selects.
 */
package com.calrador.user.utils

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.LinearLayout
import org.jetbrains.anko.dip

/**
 * One dot per page in [container]; the shown page's dot takes [selectedRes], the others [normalRes].
 */
class ViewPagerIndicator(
    private val activity: Activity, private val container: LinearLayout,
    private val normalRes: Int, private val selectedRes: Int, private val count: Int
) {

    fun setupWithBanner(viewPager: ViewPager) {
        container.removeAllViews()
        // The dot count comes from the constructor, not from the pager's adapter, and the first
        // highlight follows the pager's current item.
        for (i in 0 until count) {
            container.addView(ImageView(activity).apply {
                setImageResource(if (i == viewPager.currentItem) selectedRes else normalRes)
                setPadding(activity.dip(3), 0, activity.dip(3), 0)
            })
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The modulo maps positions past count back onto the dots, e.g. with 3 dots
                // position 7 lights dot 1.
                for (i in 0 until container.childCount) {
                    (container.getChildAt(i) as ImageView).setImageResource(if (i == position % count) selectedRes else normalRes)
                }
            }
        })
    }
}
