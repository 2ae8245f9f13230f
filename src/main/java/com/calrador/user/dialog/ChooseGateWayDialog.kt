/*
 * Presents a bottom-anchored list of the strings passed in the arguments under "names" and reports
 * which row was tapped by its position. onViewCreated hides the layout's cancel view, sets the
 * title text and appends one centred TextView per name to the ll_line container. Tapping a row
 * calls the lambda registered through setCallback with that row's index and then dismisses, so
 * there is no separate confirm step. Without a registered callback, a tap only closes the dialog.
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
import cn.sinata.xldutils.gone
import com.calrador.user.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent

class ChooseGateWayDialog : DialogFragment() {
    private var callback: DialogCallback? = null
    private val names by lazy { arguments!!.getStringArrayList("names")!! }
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
        return inflater.inflate(R.layout.dialog_choose_line, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_cancel).gone()
        view!!.findViewById<TextView>(R.id.tv_top).text = "选择报关方式"
        // The order of names fixes the reported index: with names [a, b], tapping b calls back
        // with 1.
        names.forEachIndexed { i, s ->
            var tv = TextView(activity!!)
            tv.text = s
            tv.textColorResource = R.color.textColor
            tv.textSize = 14F
            // dip converts 12 dp to pixels for the screen density, giving each row equal top and
            // bottom padding.
            tv.setPadding(0, activity!!.dip(12), 0, activity!!.dip(12))
            tv.gravity = Gravity.CENTER
            tv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callback?.onOk(i)
                    dismiss()
                }

            })
            view!!.findViewById<LinearLayout>(R.id.ll_line).addView(tv)
        }



    }


    /**
     * The parameter named time in DialogCallback carries this row index.
     */
    fun setCallback(m: (index: Int) -> Unit) {
        callback = object : DialogCallback {
            override fun onOk(time: Int) {
                m(time)
            }
        }
    }

    interface DialogCallback {
        fun onOk(time: Int)
    }
}
