/*
 * Lays its children out side by side, the row first and then the buttons, so the buttons start
 * past the right edge. Opening the row just scrolls the layout by the buttons' total width.
 * OnSwipeItemTouchListener takes the row under ACTION_DOWN and closes the one opened before. It
 * claims the gesture once a horizontal drag passes touch slop, follows the finger within
 * 0..menuWidth, and snaps open or shut on release.
 */
package com.garbenor.calrador.salesman.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * A list row: the first child is the row, the other children are buttons lying to its right that
 * a swipe to the left brings into view (with OnSwipeItemTouchListener on the RecyclerView).
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * Recomputed on every read from measured widths, so it is only meaningful after a measure
     * pass.
     */
    private val menuWidth get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val main = getChildAt(0)
        measureChild(main, widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.makeMeasureSpec(main.measuredHeight, MeasureSpec.EXACTLY)
        // Each button takes its own width and is forced to the row's height.
        for (i in 1 until childCount) measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height)
        // The layout is only as wide as the row, so the buttons stay clipped until it scrolls.
        setMeasuredDimension(main.measuredWidth, main.measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // For example, a 1080px row with two 200px buttons puts them at 1080–1280 and
            // 1280–1480, giving a menuWidth of 400.
            child.layout(x, 0, x + child.measuredWidth, child.measuredHeight)
            x += child.measuredWidth
        }
    }

    fun open() = scrollTo(menuWidth, 0)

    fun close() = scrollTo(0, 0)

    /** Lets the rows of a RecyclerView be swiped open, one at a time. */
    class OnSwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var item: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var startScroll = 0
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val touched = rv.findChildViewUnder(e.x, e.y) as? SwipeItemLayout
                    // Touching another row, or empty space, closes the row that was open.
                    if (touched != item) item?.close()
                    item = touched
                    downX = e.x
                    downY = e.y
                    // Keeps the starting scroll, so dragging an already open row continues from
                    // its open position.
                    startScroll = touched?.scrollX ?: 0
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = Math.abs(e.x - downX)
                    // Only a move wider than touch slop and more horizontal than vertical starts a
                    // drag; vertical moves stay with the list's scrolling.
                    if (!dragging && item != null && dx > touchSlop && dx > Math.abs(e.y - downY)) {
                        dragging = true
                        // Stops the RecyclerView's parents from taking over the drag.
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            // Once this returns true, the rest of the gesture goes to onTouchEvent.
            return dragging
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val row = item ?: return
            when (e.actionMasked) {
                // For example, starting at 0 and moving the finger 150px left scrolls to 150,
                // clamped between 0 and menuWidth.
                MotionEvent.ACTION_MOVE -> row.scrollTo((startScroll + downX - e.x).toInt().coerceIn(0, row.menuWidth), 0)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // With a menuWidth of 400, a release at 201 opens the row and a release at 200
                    // closes it.
                    if (row.scrollX > row.menuWidth / 2) row.open() else row.close()
                    dragging = false
                }
            }
        }

        // Requests to stop intercepting are ignored here.
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }
}
