/*
 * Shows a full-width wheel picker pinned to the bottom of the screen, with two fixed labels, and
 * hands the chosen label's text to a lambda the caller supplies. setCallback wraps that lambda in
 * a DialogCallback. OK reads the wheel's selected item, forwards it, then dismisses, while Cancel
 * or an outside touch closes without reporting.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.sinata.xldutils.view.WheelView

import com.calrador.user.R

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

class YesOrNoDialog : DialogFragment() {

    private var callback: DialogCallback? = null

    interface DialogCallback {
        fun onOk(time: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sizing happens here rather than in onCreate because the window exists only once the
        // dialog is created: full width, height wrapping the content, then pinned to the bottom.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_yes_or_no, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WheelView>(R.id.wheel_view).setItems(listOf("是","否"))
        view.findViewById<WheelView>(R.id.wheel_view).setSeletion(0)

        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_ok).onClick {
            // The label text itself, not its index, is passed on, so callers must compare against
            // the strings set above. The parameter is named time but carries that label.
            callback?.onOk(view.findViewById<WheelView>(R.id.wheel_view).seletedItem)
            dismiss()
        }
    }

    fun setCallback(m: (String) -> Unit) {

        callback = object : DialogCallback {
            override fun onOk(time: String) {
                m(time)
            }
        }
    }
}
