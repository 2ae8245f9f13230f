/*
 * Offers a bottom sheet for choosing one of two transport results, forwarding code 1 or 2 with the
 * item's label to an OnDialogItemClickListener. The listener is registered through
 * setSelectUseTypeListener and is only read when a tap happens, so it can be set at any point
 * before the user chooses. onViewCreated sends every button's click to the single onClick handler.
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
 * 描述 转运结果
 */
class TransportResultFragment : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Optional receiver of the choice; while it is null, taps only dismiss the sheet.
     */
    private var listener: OnDialogItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transport_result, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tv_valid_order).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_invalid_order).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

    }

    /**
     * Cancel has no branch here and falls through to the dismissal below, so it sends no code.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_valid_order ->{
                listener?.run {
                    onItemSlect(1,"有效订单")
                }
            }
            R.id.tv_invalid_order ->{
                listener?.run {
                    onItemSlect(2, "无效订单")
                }
            }

        }
        dismissAllowingStateLoss()
    }

    fun setSelectUseTypeListener(listener: OnDialogItemClickListener){
        this.listener = listener
    }
}
