/*
 * A bottom sheet built from dialog_choose_pay_way with three pay-way rows and a cancel row.
 * Tapping a pay row closes the sheet and passes that row's displayed text to callback. Callers
 * therefore match on the exact text the layout shows.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrador.user.R
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/** Asks for the pay way and hands its label ("余额支付", "微信支付", "支付宝支付") to the callback. */
class ChoosePayWayDialog : DialogFragment() {

    var callback: ((String) -> Unit)? = null

    /**
     * The JvmName keeps this chained setter's JVM name apart from the setter generated for the var
     * callback, which has the same parameter type.
     */
    @JvmName("setCallbackChained")
    fun setCallback(f: (String) -> Unit): ChoosePayWayDialog {
        callback = f
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog!!.window!!.setLayout(matchParent, wrapContent)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_choose_pay_way, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (id in intArrayOf(R.id.tv_balance, R.id.tv_wechat, R.id.tv_ali)) {
            view.findViewById<TextView>(id).setOnClickListener {
                dismiss()
                // The label is the tapped view's current text. Changing a row's text in the layout
                // changes the string every caller receives.
                callback?.invoke((it as TextView).text.toString())
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
