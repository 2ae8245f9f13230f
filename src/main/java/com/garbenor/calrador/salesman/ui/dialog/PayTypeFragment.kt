/*
 * A bottom-sheet dialog for choosing a payment method from seven options plus cancel. The chosen
 * option goes to an OnDialogItemClickListener as a code and a label, and the sheet then closes.
 * The codes are fixed per row id in onClick.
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
 *  支付方式选择
 */

class PayTypeFragment : BottomSheetDialogFragment() ,View.OnClickListener{

    /**
     * Null until setSelectPayTypeListener runs. In that state the sheet still closes on a tap, but
     * no choice is passed on.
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
       return inflater.inflate(R.layout.fragment_pay_type, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Eight rows are wired here. Any row added to the layout also needs wiring here and a
        // branch in onClick.
        this.view!!.findViewById<TextView>(R.id.tv_wechat_pay).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_alipay).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_bank_transfer).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cash).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_pos).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_pos1).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_wait_pay).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // The codes follow the branch order, not the wiring order. tv_pos sends 5, tv_wait_pay
            // sends 6 and tv_pos1 sends 7, even though tv_pos1 is wired before tv_wait_pay.
            R.id.tv_wechat_pay-> { listener?.onItemSlect(1, "微信支付") }

            R.id.tv_alipay-> { listener?.onItemSlect(2, "支付宝") }

            R.id.tv_bank_transfer-> { listener?.onItemSlect(3, "银行转账") }

            R.id.tv_cash-> { listener?.onItemSlect(4, "现金") }

            // Two POS options exist: tv_pos sends 5 and tv_pos1 sends 7. Their labels differ, so
            // receivers can tell them apart by code or by name.
            R.id.tv_pos-> { listener?.onItemSlect(5, "旺pos机") }

            R.id.tv_wait_pay-> { listener?.onItemSlect(6, "代支付") }

            R.id.tv_pos1-> { listener?.onItemSlect(7, "建行pos机") }

            R.id.tv_cancel->{}
        }
        // Runs after every branch, so cancel only closes the sheet.
        dismissAllowingStateLoss()
    }

    fun setSelectPayTypeListener(listener: OnDialogItemClickListener) {
        // Replaces any earlier listener. Only the last one set receives choices.
        this.listener = listener
    }
}
