/*
 * A centred dialog that shows the text passed in the "msg" argument. OK runs the registered
 * callback and then closes the dialog. Cancel only closes it. The "isFirst" argument changes only
 * the OK label, not what OK does. Callers set the arguments before show() and register the
 * callback through either setCallback overload.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.utils.screenWidth
import com.calrador.user.R
import org.jetbrains.anko.wrapContent

/**
 * 车辆进馆须知dialog: shows the notice ("msg") before a license order is sent; OK sends it.
 * The first submission ("isFirst") asks the user to confirm having read it.
 */
class InRuleDialog : DialogFragment() {
    private var callback: OnClickCallback? = null
    /**
     * Both values are read lazily from the arguments. Missing arguments give empty text and
     * isFirst true.
     */
    private val msg by lazy { arguments?.getString("msg") ?: "" }
    private val isFirst by lazy { arguments?.getBoolean("isFirst", true) ?: true }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_in_rule, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The width is 85% of the screen. For example, a 1080 px wide screen gives a 918 px
        // dialog, and the height follows the content.
        dialog.window.setLayout((screenWidth() * 0.85).toInt(), wrapContent)
        dialog.window.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_msg).text = msg
        view.findViewById<TextView>(R.id.tv_ok).text = if (isFirst) "我已阅读并同意" else "确定"
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            callback?.onOk()
            dismiss()
        }
    }

    fun setCallback(callback: OnClickCallback) {
        this.callback = callback
    }

    /**
     * Wraps the lambda in an OnClickCallback. Each overload replaces whatever was set before, so
     * only the last callback registered runs.
     */
    fun setCallback(m: () -> Unit) {
        callback = object : OnClickCallback {
            override fun onOk() {
                m()
            }
        }
    }

    interface OnClickCallback {
        fun onOk()
    }
}
