/*
 * Shows a frameless dialog that collects a discount as a time amount, a money amount or both, plus
 * a remark, and hands the raw strings to a registered callback. The mode comes from the
 * "discountType" argument and is read once. onViewCreated uses it to choose which input rows are
 * visible and which input filter each field gets. The confirm handler then checks only the visible
 * rows for emptiness. The listener must be set through setOnConfirmClickListener before the user
 * confirms, or the input is dropped when the dialog closes.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.utils.DensityUtil
import com.garbenor.calrador.salesman.utils.IntegerInputFilter
import com.garbenor.calrador.salesman.utils.NumberInputFilter

/**
 * 类描述: 添加优惠
 */
class AddDiscountFragment : DialogFragment() {

    /**
     * Falls back to DISCOUNT_TIME_H both when no arguments bundle exists and when the key is
     * absent; being lazy, it is read on first use in onViewCreated, so later argument changes are
     * not seen.
     */
    private val discountType by lazy {
        arguments?.getInt("discountType", DISCOUNT_TIME_H) ?: DISCOUNT_TIME_H
    }

    /**
     * Plain field that is not saved in any bundle, so an instance recreated by the system has no
     * listener and confirm only dismisses.
     */
    private var onClickListener: OnConfirmClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_discount, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window!!
        val params = window.attributes
        // Sizes the dialog to 80% of the screen width, so 1080 px gives 864 px; this runs once the
        // dialog's window is available.
        params.width = (DensityUtil.getScreenWidth(activity!!) * 0.8).toInt()
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val llCountTime = view.findViewById<LinearLayout>(R.id.ll_count_time)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val llCountMoney = view.findViewById<LinearLayout>(R.id.ll_count_money)
        val etDiscount = view.findViewById<EditText>(R.id.et_discount_time)
        val etDiscountMoney = view.findViewById<EditText>(R.id.et_discount_money)


        // Hours accept decimals while minutes accept only integers, both capped at 999999999. A
        // value other than the four constants leaves the layout's default visibility and no
        // filters.
        when (discountType) {
            DISCOUNT_TIME_H -> {
                tvUnit.text = "小时"
                visible(llCountTime)
                gone(llCountMoney)
                etDiscount.filters = arrayOf(NumberInputFilter(999999999.0))
            }
            DISCOUNT_TIME_M -> {
                tvUnit.text = "分钟"
                visible(llCountTime)
                gone(llCountMoney)
                etDiscount.filters = arrayOf(IntegerInputFilter(999999999))
            }
            // The unit text is left untouched here because the time row is hidden.
            DISCOUNT_MONEY -> {
                gone(llCountTime)
                visible(llCountMoney)
                etDiscountMoney.filters = arrayOf(NumberInputFilter(999999999.0))
            }
            DISCOUNT_ALL -> {
                tvUnit.text = "分钟"
                visible(llCountTime)
                visible(llCountMoney)
                etDiscount.filters = arrayOf(IntegerInputFilter(999999999))
                etDiscountMoney.filters = arrayOf(NumberInputFilter(999999999.0))
            }
        }

        view!!.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

            val time = etDiscount.text.toString().trim()
            // Emptiness is enforced only for rows that are visible, so in money mode an empty time
            // passes and the time string is forwarded exactly as read.
            if (time.isEmpty() && llCountTime.visibility == View.VISIBLE) {
                Toast.makeText(activity, "请输入优惠时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val money = etDiscountMoney.text.toString().trim()
            if (money.isEmpty() && llCountMoney.visibility == View.VISIBLE) {
                Toast.makeText(activity, "请输入优惠金额", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The remark is optional and is read only when a listener exists; the dialog dismisses
            // whether or not one was set.
            onClickListener?.let {
                val remark = this@AddDiscountFragment.view!!.findViewById<EditText>(R.id.et_remark).text.toString().trim()
                it.onConfirmClick(time, money,remark)
            }

            dismissAllowingStateLoss()
        }
    }

    fun setOnConfirmClickListener(clickListener: OnConfirmClickListener) {
        onClickListener = clickListener
    }

    interface OnConfirmClickListener {
        fun onConfirmClick(time: String, money: String,remark:String)
    }

    companion object {
        const val DISCOUNT_TIME_H = 0
        const val DISCOUNT_TIME_M = 1
        const val DISCOUNT_MONEY = 2
        const val DISCOUNT_ALL = 3
    }
}
