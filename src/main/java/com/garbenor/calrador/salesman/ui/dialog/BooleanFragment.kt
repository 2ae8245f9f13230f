/*
 * A bottom-sheet dialog that offers yes, no and cancel rows. The caller registers an
 * OnDialogItemClickListener and gets a numeric code with a label for the tapped row. Every tap
 * closes the sheet afterwards.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garbenor.calrador.salesman.R

/**
 *  是否 选择弹框
 */

class BooleanFragment : BottomSheetDialogFragment() ,View.OnClickListener{

    /**
     * Stays null until setSelectUseTypeListener is called. While it is null, the safe calls in
     * onClick drop every choice silently.
     */
    private var listener: OnDialogItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置dialog主题
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.fragment_boolean, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The rows are wired here because the view exists by now. The sheet itself handles all
        // three clicks.
        this.view!!.findViewById<TextView>(R.id.tv_yes).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_no).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Yes sends code 1 and no sends code 2. Cancel sends nothing.
            R.id.tv_yes-> { listener?.onItemSlect(1, "是") }

            R.id.tv_no-> { listener?.onItemSlect(2, "否") }

            R.id.tv_cancel->{}
        }
        // This runs after every branch, so the sheet closes on cancel too.
        dismissAllowingStateLoss()
    }

    fun setSelectUseTypeListener(listener: OnDialogItemClickListener) {
        this.listener = listener
    }
}
