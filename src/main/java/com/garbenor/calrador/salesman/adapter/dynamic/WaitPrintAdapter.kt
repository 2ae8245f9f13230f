/*
 * Binds one row per booth: a header with the booth number and a total count, above a nested list
 * of its DynamicChildAdapter rows. Tapping the header expands or collapses the nested list, and
 * the model's isExpand flag carries that state across rebinds. Check toggles from the nested list
 * and clicks on its vehicle rows (childType 2) are passed on to the listener set through
 * setSelectDynamicCartListener, with positions counted inside the nested list.
 */
package com.garbenor.calrador.salesman.adapter.dynamic

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.toggle
import cn.sinata.xldutils.visible

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.DynamicModel
import com.garbenor.calrador.salesman.entity.dynamic.WaitPrintModel

import java.util.ArrayList

class WaitPrintAdapter(waitPrintList: ArrayList<WaitPrintModel>) : HFRecyclerAdapter<WaitPrintModel>
    (waitPrintList, R.layout.item_expand_recy_text){

    override fun onBind(holder: ViewHolder, position: Int, data: WaitPrintModel) {
        val tv_text = holder.bind<TextView>(R.id.tv_text)
        tv_text.gravity=Gravity.CENTER

        // Sum of the four list sizes, and each list must be non-null. For example, sizes 2, 0, 1
        // and 3 show the booth number followed by (6), while a zero total shows the number alone.
        val count = data.alreadyPrintedList!!.size +
                data.inMuseumList!!.size +
                data.notPrintedList!!.size +
                data.orderDeclareList!!.size
        if (count>0){
           tv_text.text=  "${data.boothNumber}($count)"
        }else{
           tv_text.text=  "${data.boothNumber}"
        }

        tv_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.arrow_top,0)
        val child_recycler=holder.bind<RecyclerView>(R.id.child_recycler)
        val dynamicList = data.dynamicModelList
        // Visibility follows the saved isExpand flag, but a null or empty list keeps the nested
        // list hidden either way.
        if (data.isExpand) child_recycler.visible()
        else child_recycler.gone()
        if (dynamicList==null||dynamicList.isEmpty()){
            child_recycler.gone()
        }

        child_recycler.setHasFixedSize(true)
        child_recycler.layoutManager=LinearLayoutManager(context)
        child_recycler.isNestedScrollingEnabled=false
        // Each bind builds a new child adapter over the row's own list.
        val dynamicChildAdapter = DynamicChildAdapter(dynamicList!!)
        child_recycler.adapter = dynamicChildAdapter
        val onClickListener : View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The arrow and isExpand are set from the visibility after toggling, so a later
                // rebind reopens the list in the same state.
                child_recycler.toggle()
                if (child_recycler.visibility == View.GONE) {
                    tv_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.arrow_top,0);
                    data.isExpand=false
                }
                else {
                    tv_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.arrow_down,0);
                    data.isExpand=true
                }
            }
        }
        tv_text.setOnClickListener(onClickListener)

        // Child positions index dynamicList directly, and only rows with childType 2 are
        // forwarded, so taps on header rows do nothing.
        dynamicChildAdapter.setOnItemClickListener(object : DynamicChildAdapter.OnItemViewClickListener{
            override fun onSelect(isSelect: Boolean, position: Int) {
           selectDynamicCartListener?.onSelect(isSelect,position)
            }

            override fun onItemClick(view: View?, position: Int) {
                val dynamicModel = dynamicList[position]
                if (dynamicModel.childType==2){
                    selectDynamicCartListener?.onSelectDynamicCart(dynamicModel)
                }
            }

        })
    }

    /**
     * Stays null until setSelectDynamicCartListener is called, and the safe calls in onBind make
     * the callbacks no-ops until then.
     */
    private var selectDynamicCartListener:OnSelectDynamicCartListener? = null

    /**
     * 设置车辆选择监听
     *
     * @param listener 勾选车辆及点击车辆条目的回调
     */
    fun setSelectDynamicCartListener(listener: OnSelectDynamicCartListener) {
        val onItemClickListener = object : OnSelectDynamicCartListener{
            override fun onSelect(isSelect: Boolean, position: Int) {
                listener.onSelect(isSelect,position)
            }

            override fun onSelectDynamicCart(data: DynamicModel) {
                listener.onSelectDynamicCart(data)
            }

        }
        selectDynamicCartListener = onItemClickListener
    }


    /**
     * onSelect reports a check toggle with its position in the nested list, and
     * onSelectDynamicCart hands over the model of the tapped vehicle row.
     */
    interface OnSelectDynamicCartListener  {
        fun onSelect(isSelect:Boolean,position:Int)
        fun onSelectDynamicCart(data:DynamicModel)

    }

}
