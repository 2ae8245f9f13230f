/*
 * Binds the rows of a nested status list. A row with childType 1 is a colored header whose label
 * and count depend on its type. Any other row shows a vehicle's plate and length, adds the
 * expected admission time when printable, and has a check toggle. Tapping the toggle flips the
 * model's isSelect and reports it through the listener kept by setOnItemClickListener, which also
 * registers the same wrapper with the base adapter for whole-row clicks.
 */
package com.garbenor.calrador.salesman.adapter.dynamic

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.DynamicModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class DynamicChildAdapter(dynamicList:ArrayList<DynamicModel>) :HFRecyclerAdapter<DynamicModel>(dynamicList,R.layout.item_wait_print_simple_text){
    private var mItemViewClickListener:OnItemViewClickListener? = null


    override fun onBind(holder: ViewHolder, position: Int, data:DynamicModel) {
        val tv_text = holder.bind<TextView>(R.id.tv_text)
        val tv_check = holder.bind<TextView>(R.id.tv_check)
        tv_text.gravity=Gravity.CENTER
        // Saves the layout's own text colors once per view, so a recycled view that last showed a
        // white header row gets them back in the else branch below.
        if (tv_text.tag == null) tv_text.tag = tv_text.textColors
        // Header rows: type 1 to 4 picks the background color and the label, with the count shown
        // in parentheses.
        if (data.childType==1) {
            tv_text.setTextColor(context.resources.getColor(R.color.white))
            when(data.type){
                1->{
                    holder.itemView.setBackgroundColor(Color.parseColor("#4D68FF"))
                    tv_text.text="已进馆(${data.count})"

                }
                2->{
                    holder.itemView.setBackgroundColor(Color.parseColor("#FF6161"))
                    tv_text.text="待进馆(${data.count})"

                }3->{
                    holder.itemView.setBackgroundColor(Color.parseColor("#2FCD70"))
                    tv_text.text="待打印(${data.count})"

                }4->{
                    holder.itemView.setBackgroundColor(Color.parseColor("#B0B0B0"))
                    tv_text.text="已申报(${data.count})"

                }
            }
            tv_check.gone()


            tv_text.textSize=14f
        }else{
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.color_f3))
            tv_text.setTextColor(tv_text.tag as ColorStateList)
            // The admission time is appended only when isCanPrinting is exactly 1 and the time is
            // set. A null orderAccreditation takes this branch, and the templates print "null".
            if(data.orderAccreditation?.isCanPrinting!=1 || data.orderAccreditation?.estimatedAdmissionTime==null){
                tv_text.text="${data.orderAccreditation?.licensePlate}   ${String.format("车长：%s",data.orderAccreditation?.carLong)}"
            }else{
                tv_text.text="${data.orderAccreditation?.licensePlate}   ${String.format("车长：%s",data.orderAccreditation?.carLong)}  ${String.format("预计入馆时间：%s",dateFormat.format(data.orderAccreditation?.estimatedAdmissionTime))}"

            }
            tv_text.textSize=12f

            tv_check.visible()
            tv_check.isSelected=data.isSelect

            // Toggles the model's flag, mirrors it on the check view and passes the new state,
            // with the position captured at bind time, to the stored listener.
            val onClickListener : View.OnClickListener = object : View.OnClickListener {
                override fun onClick(view: View?) {
                    data.isSelect= !data.isSelect
                    tv_check.isSelected=data.isSelect
                    mItemViewClickListener?.onSelect(tv_check.isSelected,position)
                }
            }
            tv_check.setOnClickListener(onClickListener)


        }

    }

    /**
     * 设置条目点击事件
     *
     * @param listener 条目点击监听，回调参数为条目的位置
     */
    fun setOnItemClickListener(listener: OnItemViewClickListener) {
        // Row clicks are reported with the position taken modulo the list size, so with 3 items a
        // position of 4 becomes 1.
        val onItemClickListener = object : OnItemViewClickListener{
            override fun onSelect(isSelect: Boolean, position: Int) {
                listener.onSelect(isSelect,position)
            }

            override fun onItemClick(view: View?, position: Int) {
                listener.onItemClick(view,position%mData.size)
            }

        }
        // Kept here for the check-toggle callback in onBind, while the base adapter gets the same
        // object for row clicks.
        mItemViewClickListener = onItemClickListener
        super.setOnItemClickListener(onItemClickListener)
    }

    /**
     * Formats the admission time in onBind to minute precision, with no seconds.
     */
    val dateFormat= SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA)


    /**
     * Adds the check-toggle callback to the base adapter's item click listener.
     */
    interface OnItemViewClickListener : BaseRecyclerAdapter.OnItemClickListener {
        fun onSelect(isSelect:Boolean,position:Int)
    }
}
