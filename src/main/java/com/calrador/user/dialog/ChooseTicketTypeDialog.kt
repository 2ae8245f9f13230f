/*
 * A bottom sheet with a wheel picker over items. OK passes the wheel's current index and label to
 * chosen() and then closes the sheet. Cancel only closes it. By default chosen() hands only the
 * label to callback. Subclasses change the offered labels by overriding items, and change what is
 * delivered by overriding chosen().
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

/**
 * 发票类型选择dialog: the callback gets the chosen label.
 */
open class ChooseTicketTypeDialog : DialogFragment() {

    /** The labels offered. */
    protected open val items = listOf("增值税普通发票", "增值税专用发票")

    var callback: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_yes_or_no, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wheel = view.findViewById<WheelView>(R.id.wheel_view)
        // items is read here, after construction, so a subclass's overriding list is the one the
        // wheel shows.
        wheel.setItems(items)
        // Preselects the first row, so OK without scrolling delivers index 0, for example
        // "增值税普通发票" in this class.
        wheel.setSeletion(0)
        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_ok).onClick {
            // The selection is read when OK is tapped, so it reflects the row the wheel has
            // settled on at that moment.
            chosen(wheel.seletedIndex, wheel.seletedItem)
            dismiss()
        }
    }

    /** Hands on the chosen row: the label, to the callback. */
    protected open fun chosen(index: Int, item: String) {
        callback?.invoke(item)
    }
}
