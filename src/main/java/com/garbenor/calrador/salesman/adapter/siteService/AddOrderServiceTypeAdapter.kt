/*
 * Backs a selectable list of service types for a new order, where each row can collect a cargo
 * volume or weight. One shared volume total and one shared weight total are held in the adapter,
 * and the setters rebind every row with them. Each edit is written into that row's
 * OrderServiceType and reported through OnWeightChangeListener. Watchers are tracked per EditText,
 * so a recycled view drops its old watcher before it gets a new one.
 */
package com.garbenor.calrador.salesman.adapter.siteService

import android.annotation.SuppressLint
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.siteService.OrderServiceType
import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher

import java.math.BigDecimal
import java.util.ArrayList

class AddOrderServiceTypeAdapter(mData: ArrayList<OrderServiceType>) : BaseRecyclerAdapter<OrderServiceType>(mData, R.layout.item_order_service_type) {

    /**
     * Both cargo fields share this single filter instance, built with 999999999.0 as its bound.
     */
    private val numberInputFilter = NumberInputFilter(999999999.0)
    /**
     * Built from the string "0.0", so the value is zero with scale 1. BigDecimal equality also
     * compares scale, so 0.0 does not equal 0.00 or 0.
     */
    private var totalCargoVolume: BigDecimal = BigDecimal(0.0.toString())
    private var totalCargoWeight: BigDecimal = BigDecimal(0.0.toString())
    private var onWeightChangeListener: OnWeightChangeListener? = null
    /**
     * Keyed by view rather than position, so each map holds at most one entry per recycled
     * EditText.
     */
    private val volumeWatchers = HashMap<EditText, TextWatcher>()
    private val weightWatchers = HashMap<EditText, TextWatcher>()

    @SuppressLint("SetTextI18n")
    override fun onBind(holder: ViewHolder, position: Int, data: OrderServiceType) {
        val textView = holder.bind<TextView>(R.id.rb_service_type)
        val infoLayout = holder.bind<LinearLayout>(R.id.info_layout)
        val cargoVolume = holder.bind<EditText>(R.id.et_cargo_volume)
        val cargoWeight = holder.bind<EditText>(R.id.et_cargo_weight)
        val llCargoVolume = holder.bind<LinearLayout>(R.id.ll_cargo_volume)
        val llCargoWeight = holder.bind<LinearLayout>(R.id.ll_cargo_weight)
        cargoVolume.filters = arrayOf(numberInputFilter)
        cargoWeight.filters = arrayOf(numberInputFilter)
        textView.isSelected = data.isSelect
        // Each bind fills both fields from the adapter-wide totals, not from this item's stored
        // cargo values.
        cargoVolume.setText(totalCargoVolume.toPlainString())
        cargoWeight.setText(totalCargoWeight.toPlainString())
        // Code 1 shows only the weight row and code 2 shows only the volume row. Any other code
        // leaves both rows as the recycled view last had them.
        when (data.weightOrVolume) {
            //按重量
            1 -> {
                // For example, name "Crate" with price 2.50 gives "Crate  ￥2.50/kg". A null price
                // prints "null".
                textView.text = String.format("%s  ￥%s/kg", data.name, data.price?.toPlainString())
                gone(llCargoVolume)
                visible(llCargoWeight)
            }
            //按体积
            2 -> {
                textView.text = String.format("%s  ￥%s/m³", data.name, data.price?.toPlainString())
                visible(llCargoVolume)
                gone(llCargoWeight)
            }
        }
        infoLayout.visibility = if (!data.isSelect) View.GONE else View.VISIBLE
        // A click flips the selection and copies it into data.isSelect. It then shows or hides the
        // info block and puts the totals back into both fields before passing the click on with
        // this bind's position.
        textView.setOnClickListener {
            textView.isSelected = !textView.isSelected
            data.isSelect = textView.isSelected
            infoLayout.visibility = if (data.isSelect) View.VISIBLE else View.GONE
            cargoVolume.setText(
                    (if (data.cargoVolume == BigDecimal(0.0.toString())) totalCargoVolume else data.cargoVolume).toString())
            cargoWeight.setText(
                    (if (data.cargoWeight == BigDecimal(0.0.toString())) totalCargoWeight else data.cargoWeight).toString())
            cargoVolume.setText(totalCargoVolume.toPlainString())
            cargoWeight.setText(totalCargoWeight.toPlainString())
            mOnItemClickListener?.onItemClick(textView, position)
        }

        // The tag records which row this view currently shows. The watcher from an earlier bind is
        // removed before a new one is added, and the tag check lets only the watcher for the
        // current position write back.
        cargoVolume.tag = position
        cargoVolume.removeTextChangedListener(volumeWatchers[cargoVolume])
        volumeWatchers[cargoVolume] = object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (cargoVolume.tag == position) {
                    // Empty or null text becomes zero. BigDecimal(String) throws
                    // NumberFormatException on text it cannot parse, such as a lone ".", unless
                    // the filter has already rejected it.
                    data.cargoVolume = if (s == null || s.isEmpty()) BigDecimal(0.0.toString()) else BigDecimal(s.toString())
                    onWeightChangeListener?.volumeChange(position, data.cargoVolume)
                }
            }
        }
        cargoVolume.addTextChangedListener(volumeWatchers[cargoVolume])

        cargoWeight.tag = position
        cargoWeight.removeTextChangedListener(weightWatchers[cargoWeight])
        weightWatchers[cargoWeight] = object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (cargoVolume.tag == position) {
                    data.cargoWeight = if (s == null || s.isEmpty()) BigDecimal(0.0.toString()) else BigDecimal(s.toString())
                    onWeightChangeListener?.weightChange(position, data.cargoWeight)
                }
            }
        }
        cargoWeight.addTextChangedListener(weightWatchers[cargoWeight])
    }

    /**
     * Replaces the shared volume total and rebinds every row, so all volume fields are rewritten
     * with the new value.
     */
    fun setTotalCargoVolume(totalCargoVolume: BigDecimal) {
        this.totalCargoVolume = totalCargoVolume
        notifyDataSetChanged()
    }

    /**
     * Same as the volume setter, but for the weight total shown in every weight field.
     */
    fun setTotalCargoWeight(totalCargoWeight: BigDecimal) {
        this.totalCargoWeight = totalCargoWeight
        notifyDataSetChanged()
    }

    /**
     * Called from the text watchers with the row position and the parsed value, zero when the
     * field is empty.
     */
    interface OnWeightChangeListener {
        fun volumeChange(position: Int, volume: BigDecimal)

        fun weightChange(position: Int, weight: BigDecimal)
    }

    fun setOnWeightChangeListener(listener: OnWeightChangeListener) {
        this.onWeightChangeListener = listener
    }
}
