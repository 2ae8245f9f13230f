/*
 * Collects quantity, volume, weight and a remark in a bottom sheet and passes them as doubles to
 * an OnBatchListener. The three numeric fields share one input filter. onClick validates the
 * fields in order and stops at the first empty one with a toast. Otherwise it calls the listener
 * and closes the sheet.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.utils.NumberInputFilter

/**
 * 类描述: 批量出库
 */
class BatchFragment : BottomSheetDialogFragment(), View.OnClickListener {


    private var listener: OnBatchListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_batch_oustack_layout, container)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // One filter instance serves all three numeric fields with the same 999999999 ceiling.
        val numberInputFilter = NumberInputFilter(999999999.0)
        view!!.findViewById<EditText>(R.id.et_num).filters = arrayOf(numberInputFilter)
        view!!.findViewById<EditText>(R.id.et_cargo_volume).filters = arrayOf(numberInputFilter)
        view!!.findViewById<EditText>(R.id.et_cargo_weight).filters = arrayOf(numberInputFilter)

        view!!.findViewById<TextView>(R.id.tv_outStack).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_outStack -> {


                // Checks run in the order quantity, volume, weight, remark; returning early keeps
                // the sheet open so the user can fill in the missing field.
                val count = view!!.findViewById<EditText>(R.id.et_num).text.toString()
                if (count.isEmpty()) {
                    Toast.makeText(activity, "请输入货物数量", Toast.LENGTH_SHORT).show()
                    return
                }
                val cargoVolume = view!!.findViewById<EditText>(R.id.et_cargo_volume).text.toString()
                if (cargoVolume.isEmpty()) {
                    Toast.makeText(activity, "请输入体积", Toast.LENGTH_SHORT).show()
                    return
                }
                val cargoWeight = view!!.findViewById<EditText>(R.id.et_cargo_weight).text.toString()
                if (cargoWeight.isEmpty()) {
                    Toast.makeText(activity, "请输入重量", Toast.LENGTH_SHORT).show()
                    return
                }

                val remark = view!!.findViewById<EditText>(R.id.et_remark).text.toString()
                // Unlike the other fields, the remark has no filter but is still required; the
                // text is not trimmed, so only a truly empty field is rejected.
                if (remark.isEmpty()) {
                    Toast.makeText(activity, "请输入备注", Toast.LENGTH_SHORT).show()
                    return
                }
                listener?.let {
                    // Conversion to Double happens only after every field has been confirmed
                    // non-empty.
                    it.onBatch(count.toDouble(), cargoVolume.toDouble(), cargoWeight.toDouble(), remark)
                }
                dismiss()

            }
            R.id.tv_cancel -> {

                dismiss()
            }
        }
        // Reached after either branch and for any other id, so every click that passes validation
        // ends with the sheet dismissed.
        dismissAllowingStateLoss()
    }


    fun setOnBatchListener(listener: OnBatchListener) {
        this.listener = listener
    }


    interface OnBatchListener {
        fun onBatch(count: Double, volume: Double, weight: Double, remark: String)
    }

}
