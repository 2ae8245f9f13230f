/*
 * Stand-in for the in-house xldutils library: the title bar built in code — a back button
 * on the left (leftView), the title in the middle (titleView) and a row of text buttons on
 * the right.
 */
package cn.sinata.xldutils.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val density = context.resources.displayMetrics.density
    private val rightLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    val titleView: TextView = TextView(context).apply {
        setTextColor(Color.parseColor("#333333"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        gravity = Gravity.CENTER
        setSingleLine()
        maxWidth = (220 * density).toInt()
    }

    /** The back button; it finishes the screen until leftClick says otherwise. */
    @get:JvmName("leftView")
    val leftView: TextView = buttonView("\u2039 返回")

    init {
        setBackgroundColor(Color.WHITE)
        minimumHeight = (48 * density).toInt()
        addView(leftView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER))
        addView(rightLayout, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.END or Gravity.CENTER_VERTICAL))
        // onBackPressed, not finish: the app overrides it.
        @Suppress("DEPRECATION")
        leftView.setOnClickListener { (context as? android.app.Activity)?.onBackPressed() }
    }

    /** The back button, for callers that use the getter form. */
    fun getLeftView(): TextView = leftView

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun leftClick(onClick: (View) -> Unit) {
        leftView.setOnClickListener { onClick(it) }
    }

    fun showLeft(show: Boolean) {
        leftView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /** Adds a text button (with an optional icon on its left) at the right end; returns it. */
    fun addRightButton(text: String, iconRes: Int = 0, onClickListener: View.OnClickListener? = null): TextView {
        val button = buttonView(text)
        if (iconRes != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            button.compoundDrawablePadding = (4 * density).toInt()
        }
        button.setOnClickListener(onClickListener)
        rightLayout.addView(button, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return button
    }

    /** The index-th right button, or null if there are fewer. */
    fun getRightButton(index: Int): TextView? = rightLayout.getChildAt(index) as? TextView

    fun setRightButton(index: Int, text: String) {
        getRightButton(index)?.text = text
    }

    fun hideRightButton(index: Int, hide: Boolean) {
        getRightButton(index)?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun hideAllRightButton() {
        for (i in 0 until rightLayout.childCount) rightLayout.getChildAt(i).visibility = View.GONE
    }

    fun showAllRightButton() {
        for (i in 0 until rightLayout.childCount) rightLayout.getChildAt(i).visibility = View.VISIBLE
    }

    private fun buttonView(text: String): TextView = TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#333333"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        gravity = Gravity.CENTER
        val padding = (12 * density).toInt()
        setPadding(padding, 0, padding, 0)
    }
}
