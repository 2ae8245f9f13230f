/*
 * A bottom-sheet dialog for choosing how the equipment is used: lease or personal use. The choice
 * goes to an OnDialogItemClickListener as a code and a label. Any tap, including cancel, then
 * closes the sheet.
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
 *  设备用途选择
 */

class EquipmentUseFragment : BottomSheetDialogFragment() ,View.OnClickListener{

    /**
     * Null until setSelectUseTypeListener runs. Taps made before then are not reported but still
     * close the sheet.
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
       return inflater.inflate(R.layout.fragment_equipment_user, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_lease).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_personal_use).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Lease maps to 1 and personal use maps to 2. Receivers compare these numbers, so
            // renumbering changes what they store.
            R.id.tv_lease-> { listener?.onItemSlect(1, "出租") }

            R.id.tv_personal_use-> { listener?.onItemSlect(2, "自用") }

            R.id.tv_cancel->{}
        }
        // Dismissal comes after the when, so the choice is reported before the sheet closes.
        dismissAllowingStateLoss()
    }

    fun setSelectUseTypeListener(listener: OnDialogItemClickListener) {
        // Replaces any earlier listener. Only the latest one is called.
        this.listener = listener
    }
}
