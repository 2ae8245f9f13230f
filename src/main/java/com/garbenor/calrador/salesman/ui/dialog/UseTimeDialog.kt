/*
 * Presents a dialog anchored to the bottom of the screen with a wheel of hour counts from 1 to 10,
 * and hands the confirmed count to a callback as an Int. onViewCreated wires the cancel and
 * confirm buttons and then fills the wheel. onActivityCreated widens the window and pins it to the
 * bottom. The host registers a plain lambda with setCallback, which wraps it in DialogCallback.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.sinata.xldutils.view.WheelView

import com.garbenor.calrador.salesman.R

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

class UseTimeDialog : DialogFragment(){
    private var callback: UseTimeDialog.DialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window spans the full width and takes only the height of its content.
        dialog?.window?.setLayout(matchParent,wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_use_time,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<TextView>(R.id.tv_cancel).onClick { dismiss() }
        this.view!!.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // With no callback set, confirm only closes the dialog.
            callback?.also {
                // 选中项形如 "01小时"，取前两位作为小时数
                val msg = (this.view!!.findViewById<WheelView>(R.id.wheel_hour).seletedItem as String).substring(0, 2)
                // For example, "07小时" gives "07" and then 7, and "10小时" gives 10.
                it.onOk(msg.toInt())
            }
            dismiss()
        }

        getHour()
    }

    private fun getHour() {
        view!!.findViewById<WheelView>(R.id.wheel_hour).items = (1..10).map {
            // Zero-padding keeps each hour in the first two characters of its label, which the
            // confirm handler's substring relies on.
            if (it < 10) "0${it}小时" else "${it}小时"
        }
        // Starts the wheel on the first item, so a confirm without scrolling reports 1.
        view!!.findViewById<WheelView>(R.id.wheel_hour).seletion = 0
    }

    interface DialogCallback{
        fun onOk(time: Int)
    }

    fun setCallback(m:(time: Int) -> Unit){
        this.callback = object : UseTimeDialog.DialogCallback{
            override fun onOk(time: Int) {
                m(time)
            }
        }
    }
}
