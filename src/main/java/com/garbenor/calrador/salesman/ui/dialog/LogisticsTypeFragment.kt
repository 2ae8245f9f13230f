/*
 * A bottom-sheet dialog for picking one of four shipping carriers. Each carrier row reports a code
 * from 1 to 4 with its label to an OnDialogItemClickListener. Every tap, including cancel, then
 * dismisses the sheet.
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
 *  物流方式选择
 */

class LogisticsTypeFragment : BottomSheetDialogFragment() ,View.OnClickListener{

    /**
     * Null until setSelectLogisticsTypeListener runs. A null listener makes carrier taps close the
     * sheet without reporting anything.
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
       return inflater.inflate(R.layout.fragment_logistics_type, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Five rows are wired: four carriers plus cancel. A row left unwired here would never
        // reach onClick.
        this.view!!.findViewById<TextView>(R.id.tv_debang).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_sunfeng).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_jindong).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_huayu).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // The codes follow the order of the branches: first carrier 1, then 2, 3 and 4. The
            // label sent is the carrier's display name.
            R.id.tv_debang-> { listener?.onItemSlect(1, "德邦") }

            R.id.tv_sunfeng-> { listener?.onItemSlect(2, "顺丰") }

            R.id.tv_jindong-> { listener?.onItemSlect(3, "京东") }

            R.id.tv_huayu-> { listener?.onItemSlect(4, "华宇") }

            R.id.tv_cancel->{}
        }
        // Closes the sheet for every id, including ids the when does not match.
        dismissAllowingStateLoss()
    }

    fun setSelectLogisticsTypeListener(listener: OnDialogItemClickListener) {
        this.listener = listener
    }
}
