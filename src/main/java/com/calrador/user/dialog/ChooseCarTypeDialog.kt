/*
 * A full-width sheet at the bottom of the screen, titled with the declaration-type prompt, that
 * offers one option row and a cancel row. Tapping the option runs the callback given to
 * setCallback() and then closes the sheet. Cancel only closes it. The title view, the ll_line
 * container that the option row is added to, and the cancel view all come from dialog_choose_line.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calrador.user.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent

/**
 * 车辆申报类型dialog: the declaration kinds the app offers; tapping one calls the callback.
 */
class ChooseCarTypeDialog : DialogFragment() {
    private var callback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window is sized once the dialog exists, so the sheet spans the full width, is as
        // tall as its content and sits at the bottom.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_top).text = "选择申报类型"
        TextView(activity).apply {
            text = "布撤展车辆进馆申报"
            textColorResource = R.color.textColor
            textSize = 14f
            setPadding(0, dip(12), 0, dip(12))
            gravity = Gravity.CENTER
            // The callback is read when the row is tapped, so setCallback() may come before or
            // after show(). With no callback set, a tap only closes the sheet.
            setOnClickListener {
                callback?.invoke()
                dismiss()
            }
            // Inside apply, `this` is the new TextView, so the row is built in code and appended
            // to the layout's container.
            view.findViewById<LinearLayout>(R.id.ll_line).addView(this)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setCallback(m: () -> Unit) {
        callback = m
    }
}
