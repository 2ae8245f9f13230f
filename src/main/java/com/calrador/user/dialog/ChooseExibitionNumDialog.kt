/*
 * Shows a full-width picker at the bottom of the screen for choosing one string from the list
 * passed in the arguments under "num". The caller puts the list in the arguments and registers a
 * lambda with setCallback. onViewCreated loads the list into the wheel. Tapping OK hands the
 * wheel's current item to that lambda and closes the dialog, while Cancel closes it without
 * calling back.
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
 * 参展标的物数量选择dialog
 */
class ChooseExibitionNumDialog : DialogFragment() {
    /**
     * The list is resolved on first access in onViewCreated, so the arguments Bundle must already
     * hold "num" by then.
     */
    private val num by lazy { arguments!!.getStringArrayList("num")!! }
    private var callback: DialogCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window is sized here because the dialog exists by this point. It gets full width and
        // content height, and it is pinned to the bottom edge.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_single_item, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view!!.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_ok).onClick {
            // If setCallback was never called, callback is null and OK only dismisses.
            callback?.onOk(view!!.findViewById<WheelView>(R.id.wheel_hour).seletedItem)
            dismiss()
        }


        view!!.findViewById<WheelView>(R.id.wheel_hour).setItems(num)
        // The wheel opens on the first entry of the list.
        view!!.findViewById<WheelView>(R.id.wheel_hour).setSeletion(0)
    }


    fun setCallback(m:(num:String)->Unit){
        callback=object :DialogCallback{
            override fun onOk(num: String) {
                m(num)
            }
        }
    }

    interface DialogCallback {
        fun onOk(num: String)
    }
}
