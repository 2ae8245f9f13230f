/*
 * Stand-in for the in-house xldutils library: the loading dialog behind showDialog() and
 * dismissDialog() — a spinner and a message, built in code.
 */
package cn.sinata.xldutils.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

internal class LoadingDialog(context: Context) : Dialog(context) {
    private val messageView = TextView(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
        }
        layout.addView(ProgressBar(context))
        messageView.setTextColor(Color.WHITE)
        messageView.setPadding(0, padding / 2, 0, 0)
        layout.addView(messageView)
        setContentView(layout)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun show(msg: String, canCancel: Boolean) {
        messageView.text = msg
        setCancelable(canCancel)
        setCanceledOnTouchOutside(false)
        if (!isShowing) show()
    }
}
