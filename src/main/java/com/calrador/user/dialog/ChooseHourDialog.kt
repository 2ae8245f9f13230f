/*
 * Shows a full-width sheet at the bottom of the screen with a wheel of hour counts from 1 to 10,
 * and reports the chosen count through callback when the confirm view is tapped. If callback is
 * still null at that moment, confirming only closes the dialog.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrador.user.R
import kotlinx.android.synthetic.main.dialog_single_item.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * 时长选择器
 */
class ChooseHourDialog  : DialogFragment() {


    /**
     * Receives the chosen hour count. It can be set through setCallback or, since the annotation
     * exposes it as a plain field, directly from Java.
     */
    @JvmField var callback: ((hour: Int) -> Unit)? = null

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
        return inflater.inflate(R.layout.dialog_single_item,container,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tv_cancel.onClick {
            dismiss()
        }
        tv_ok.onClick {
            // Item i of the wheel reads i+1 hours, so adding 1 turns the index into the count;
            // index 2, for example, gives 3.
            callback?.invoke(wheel_hour.seletedIndex+1)
            dismiss()
        }

        wheel_hour.setItems(
                listOf(
                        "1小时",
                        "2小时",
                        "3小时",
                        "4小时",
                        "5小时",
                        "6小时",
                        "7小时",
                        "8小时",
                        "9小时",
                        "10小时"
                )
        )
        // Starts on the first item, 1 hour, so confirming without scrolling reports 1.
        wheel_hour.setSeletion(0)

    }


    /**
     * Replaces any earlier callback.
     */
    fun setCallback(m:(hour:Int)->Unit){
        callback = m
    }











}
