/*
 * Builds a full-width list at the bottom of the screen from the strings stored under "names" in
 * the arguments, with one tappable text row per entry. Tapping a row reports that row's position
 * to the callback and then closes the dialog. The lambda given to setCallback is wrapped in a
 * DialogCallback, which each row's click listener calls. The arguments must hold "names" before
 * the view is created, because the lazy lookup throws if the bundle or the key is missing.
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
import kotlinx.android.synthetic.main.dialog_choose_line.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent

class ChooseLineDialog : DialogFragment() {



    private val names by lazy { arguments!!.getStringArrayList("names")!! }

    private var callback:DialogCallback? = null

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
        return inflater.inflate(R.layout.dialog_choose_line,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are added in list order, so the index passed on a tap matches the entry's position
        // in names; tapping the third row, for example, reports 2.
        names.forEachIndexed { i, s ->
            TextView(activity).apply {
                text = s
                textColorResource = R.color.textColor
                textSize = 14f
                // Converts the 12 dp vertical padding to pixels for the current screen density.
                setPadding(0,activity!!.dip(12),0,activity!!.dip(12))
                gravity = Gravity.CENTER
                setOnClickListener {
                    callback?.onOk(i)
                    dismiss()
                }
                ll_line.addView(this)
            }
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }


    }

    /**
     * Replaces any earlier callback. While none is set, tapping a row only closes the dialog.
     */
    fun setCallback(m:(time:Int)->Unit){
        callback = object :DialogCallback{
            override fun onOk(time: Int) {
                m(time)
            }

        }

    }

    interface DialogCallback{
        fun onOk(time:Int)
    }
}
