/*
 * Drives a horizontal card gallery by binding the given adapter to the RecyclerView and summing
 * every horizontal scroll step into one offset. Each scroll event adds dx, recomputes the current
 * page, rescales the neighbouring cards and re-marks the indicator dots in llPotint. The page
 * width is only known after layout, so it is set in a posted runnable, and page computation is
 * skipped until then. When scrolling settles at either end, the snap helper is told not to move.
 */
package com.garbenor.calrador.salesman.utils.gallery

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.utils.DensityUtil
import org.jetbrains.anko.margin

/**
 * 分栏RecyclerView适配器，用于滑动广告栏

 */
class IndicatorRecyclerAdapter(private val llPotint: LinearLayout, private val recyclerView: RecyclerView, private val adapter: RecyclerView.Adapter<*>) {
    private val mScale = 0.85f  // 两边视图scale
    var mCurrentItemPos: Int = 0    // 当前滑动第N个图片（滑动后）
    private var mOnePageWidth: Int = 0  // 每页宽度
    private var handler: Handler? = null
    /**
     * Page i starts at offset i * mOnePageWidth, so with a width of 900 an offset of 1800 is page
     * 2.
     */
    private var mCurrentItemOffset: Int = 0 // 当前偏移量(一直累加)，位置：position 0 - (n-1)
    private var mLinearSnapHelper: CardLinearSnapHelper? = null
    private var context: Context? = null

    init {
        this.context = recyclerView.context
        this.handler = Handler(Looper.getMainLooper())
        this.mLinearSnapHelper = CardLinearSnapHelper()
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mLinearSnapHelper != null) {
                        // Snapping is suppressed only when the offset sits exactly on page 0 or on
                        // the last page; any non-idle state clears the flag again.
                        mLinearSnapHelper!!.mNoNeedToScroll = (mCurrentItemOffset == 0
                                || mCurrentItemOffset == getDestItemOffset(recyclerView.adapter!!.itemCount - 1))
                    }
                } else {
                    if (mLinearSnapHelper != null) {
                        mLinearSnapHelper!!.mNoNeedToScroll = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mCurrentItemOffset += dx
                computeCurrentItemPos()
                onScrolledChangedCallback()
                //小圆点滚动
                if (adapter.itemCount > 0 && mCurrentItemPos < adapter.itemCount && llPotint.getChildAt(mCurrentItemPos) != null && !llPotint.getChildAt(mCurrentItemPos).isSelected) {
                    for (i in 0 until llPotint.childCount) {
                        llPotint.getChildAt(i).isSelected = i == mCurrentItemPos
                    }
                }
            }
        })
        initWidth()
        initPoint()
    }


    /**
     * 初始化小圆点作为指示器
     */
    private fun initPoint() {
        llPotint.removeAllViews()
        // No dots are drawn for two items or fewer; the size goes through dip2px while the margin
        // of 5 is set directly.
        if (adapter.itemCount > 2) {
            for (i in 0 until adapter.itemCount) {
                val point = ImageView(context)
                point.setBackgroundResource(R.drawable.indicator_selector)
                val params = LinearLayout.LayoutParams(DensityUtil.dip2px(context, 6f), DensityUtil.dip2px(context, 6f))
                params.margin = 5
                point.layoutParams = params
                point.isSelected = i == mCurrentItemPos
                llPotint.addView(point)
            }
        }
    }

    /**
     * 根据当前偏移量计算当前页
     */
    private fun computeCurrentItemPos() {
        if (mOnePageWidth <= 0) {
            return
        }
        var pageChanged = false
        // 滑动超过一页50%
        if (Math.abs(mCurrentItemOffset - mCurrentItemPos * mOnePageWidth) >= mOnePageWidth / 2) {
            pageChanged = true
        }
        if (pageChanged) {
            mCurrentItemPos = Math.round(mCurrentItemOffset * 1.0 / mOnePageWidth).toInt()
        }
    }

    /**
     * RecyclerView位移事件监听, view大小随着位移事件变化
     */
    private fun onScrolledChangedCallback() {
        val offset = mCurrentItemOffset - mCurrentItemPos * mOnePageWidth
        // Fraction of a page moved from the current page's start, floored at 0.0001; e.g. offset
        // 1125 on page 1 with width 900 gives 0.25, so neighbours scale to 0.8875 and the current
        // card to 0.9625.
        val percent = Math.max(Math.abs(offset) * 1.0f / mOnePageWidth, 0.0001f)
        var leftView: View? = null
        val currentView: View? = recyclerView.layoutManager?.findViewByPosition(mCurrentItemPos)
        var rightView: View? = null
        if (mCurrentItemPos > 0) {
            leftView = recyclerView.layoutManager?.findViewByPosition(mCurrentItemPos - 1)
        }
        if (mCurrentItemPos < recyclerView.adapter!!.itemCount - 1) {
            rightView = recyclerView.layoutManager?.findViewByPosition(mCurrentItemPos + 1)
        }

        val leftImg = leftView
        val currentImg = currentView
        val rightImg = rightView

        if (leftImg != null) {
            //左侧 0.85 ~ 1   比例值越大越靠近你
            leftImg.scaleY = mScale + (1 - mScale) * percent
        }
        if (currentImg != null) {
            //中间 1 ~ 0.85  比例值越小越靠近你
            currentImg.scaleY = 1 + (mScale - 1) * percent
        }
        if (rightImg != null) {
            //右侧 0.85 ~ 1  比例值越大越靠近你
            rightImg.scaleY = mScale + (1 - mScale) * percent
        }
    }

    /**
     * 获取目标滑动偏移量
     */
    private fun getDestItemOffset(destPos: Int): Int {
        return mOnePageWidth * destPos
    }

    /**
     * 获取每一页宽度
     */
    private fun initWidth() {
        // Runs after layout so the width is real; each page is the gallery width minus 50dp, then
        // the first scaling pass is applied.
        recyclerView.post {
            val mCardGalleryWidth = recyclerView.width
            mOnePageWidth = mCardGalleryWidth - DensityUtil.dip2px(context, 50)
            recyclerView.smoothScrollToPosition(mCurrentItemPos)
            onScrolledChangedCallback()
        }
    }

    /**
     * 数据更新刷新
     */
    fun notifyDataSetChanged() {
        // Dots are rebuilt so their count follows the new itemCount; mCurrentItemPos is kept, so
        // that index stays selected.
        adapter.notifyDataSetChanged()
        initPoint()
    }

}
