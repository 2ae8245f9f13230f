/*
 * Shows each venue as a booth header that expands into a nested list of its records. onBind counts
 * the records for the header and flattens them through getChildList into header and item rows for
 * a new DynamicChildAdapter. It keeps the expanded state in each VenueDynamics' isExpand. Taps on
 * item rows go to the listener set through setSelectDynamicCartListener.
 */
package com.garbenor.calrador.salesman.adapter.dynamic

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.toggle
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.DynamicModel
import com.garbenor.calrador.salesman.entity.dynamic.VenueDynamics

import java.util.ArrayList

class DynamicCartAdapter(venueDynamicList: ArrayList<VenueDynamics>) : HFRecyclerAdapter<VenueDynamics>(venueDynamicList, R.layout.item_expand_recy_text) {

    override fun onBind(holder: ViewHolder, position: Int, data: VenueDynamics) {
        val textView = holder.bind(R.id.tv_text) as TextView
        textView.gravity = Gravity.CENTER
        // Sums all four group sizes. For example, two in-museum and one not-printed give 3, shown
        // as the booth number followed by "(3)"; a total of zero shows the booth number alone.
        val count = data.alreadyPrintedList!!.size + data.inMuseumList!!.size +
                data.notPrintedList!!.size + data.orderDeclareList!!.size
        if (count > 0) {
            textView.text = "${data.boothNumber}" + "($count)"
        } else {
            textView.text = "${data.boothNumber}"
        }
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_top, 0)
        val recyclerView = holder.bind(R.id.child_recycler) as RecyclerView
        val dynamicList = getChildList(data)
        // Visibility is restored from the flag stored on the data, because recycled views may
        // still show another venue's state.
        if (data.isExpand) {
            recyclerView.visible()
        } else {
            recyclerView.gone()
        }
        // A venue with no records keeps the nested list hidden even when its flag says expanded.
        if (dynamicList.isEmpty()){
            recyclerView.gone()
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        val childAdapter = DynamicChildAdapter(dynamicList)
        recyclerView.adapter = childAdapter
        // Tapping the header flips the nested list, then reads the resulting visibility to pick
        // the arrow icon and write isExpand back, so both match what is shown.
        textView.setOnClickListener {
            recyclerView.toggle()
            if (recyclerView.visibility == View.GONE) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_top, 0)
                data.isExpand = false
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0)
                data.isExpand = true
            }
        }
        // The position indexes this bind's flattened list. Only rows whose childType is 2 are
        // forwarded, so header taps do nothing, and so do taps when no listener is set.
        childAdapter.setOnItemClickListener { _, position ->
            val dynamicModel = dynamicList[position]
            if (dynamicModel.childType == 2) {
                selectDynamicCartListener?.onSelectDynamicCart(dynamicModel)
            }
        }
    }


    /**
     * 1 -> 展会中 2-> 已打印 3 -> 未打印  4 -> 订单申报
     */
    private fun getChildList(data: VenueDynamics): ArrayList<DynamicModel> {
        // Each non-empty group adds one header row carrying the group size, then one row per
        // record carrying the record itself. For example, two in-museum and one not-printed give
        // five rows: header, item, item, header, item. A null or empty group adds nothing.
        val mChildList = arrayListOf<DynamicModel>()
        data.inMuseumList?.let {
            if (it.isNotEmpty()) {
                mChildList.add(DynamicModel("", 1, 1, it.size))
                it.forEach { rfid ->
                    mChildList.add(DynamicModel(rfid.id.toString(), 1, 2, 0, rfid))
                }
            }
        }
        data.alreadyPrintedList?.let {
            if (it.isNotEmpty()) {
                mChildList.add(DynamicModel("", 2, 1, it.size))
                it.forEach { rfid ->
                    mChildList.add(DynamicModel(rfid.id.toString(), 2, 2, 0, rfid))
                }
            }
        }
        data.notPrintedList?.let {
            if (it.isNotEmpty()) {
                mChildList.add(DynamicModel("", 3, 1, it.size))
                it.forEach { rfid ->
                    mChildList.add(DynamicModel(rfid.id.toString(), 3, 2, 0, rfid))
                }
            }
        }
        data.orderDeclareList?.let {
            if (it.isNotEmpty()) {
                mChildList.add(DynamicModel("", 4, 1, it.size))
                it.forEach { orderAccreditation ->
                    mChildList.add(DynamicModel(orderAccreditation.id.toString(), 4, 2, 0, orderAccreditation))
                }
            }
        }
        return mChildList
    }


    interface OnSelectDynamicCartListener {
        fun onSelectDynamicCart(data: DynamicModel)
    }

    private var selectDynamicCartListener: OnSelectDynamicCartListener? = null

    /**
     * Wraps the lambda in the interface; a later call replaces the earlier listener.
     */
    fun setSelectDynamicCartListener(listener: (data: DynamicModel) -> Unit) {
        this.selectDynamicCartListener = object : OnSelectDynamicCartListener {
            override fun onSelectDynamicCart(data: DynamicModel) {
                listener(data)
            }
        }
    }


}
