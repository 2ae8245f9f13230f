/*
 * Shows each exhibition city as a row whose name toggles a nested, initially hidden list of its
 * venues, built with VenuChildAdapter. Tapping a venue passes it to the function registered
 * through setSelectPavilionListener.
 */
package com.garbenor.calrador.salesman.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.toggle

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.ExhibitionCity
import com.garbenor.calrador.salesman.entity.Venue
import com.garbenor.calrador.salesman.utils.DensityUtil

/**
 * 描述:选择展会栏adapter
 *
 */
class SelectVenueAdapter(var nameModelList: ArrayList<ExhibitionCity>) : HFRecyclerAdapter<ExhibitionCity>(nameModelList,R.layout.item_expand_recy_text) {

    override fun onBind(holder: ViewHolder, position: Int, data: ExhibitionCity) {
        var tvText =  holder.bind<TextView>(R.id.tv_text)

        tvText.text = data.name

        var listRecyclerView = holder.bind<RecyclerView>(R.id.child_recycler)
        listRecyclerView.setPadding(DensityUtil.dip2px(context, 12f), 0, 0, 0)

        var venueList = data.venueList

        // 子列表默认收起，点击城市名展开
        listRecyclerView.gone()
        // Recycled rows may still hold a previous city's click listener and child adapter, so both
        // are cleared when this city has no venues, and tapping the name then does nothing.
        if(venueList.isNullOrEmpty()){
            tvText.setOnClickListener(null)
            listRecyclerView.adapter = null
        }else{
            listRecyclerView.setHasFixedSize(true)
            listRecyclerView.layoutManager = LinearLayoutManager(context)
            // Nested scrolling is off so the inner list moves with the outer list instead of
            // scrolling on its own.
            listRecyclerView.isNestedScrollingEnabled = false
            var adapter = VenuChildAdapter(venueList)
            listRecyclerView.adapter = adapter
            tvText.setOnClickListener {
                listRecyclerView.toggle()
            }

            // The listener field is read when the tap happens, so a listener registered after
            // binding still gets the venue; with none registered the tap is ignored.
            adapter.setOnItemClickListener { _, position ->
                selectVenueListener?.onSelectVenue(venueList[position])
            }
        }



    }

    /**
     * 点击展馆监听
     */
    private var selectVenueListener: OnSelectVenueListener? = null
    fun setSelectPavilionListener (listener: (Venue)->Unit){
        selectVenueListener = object :OnSelectVenueListener{
            override fun onSelectVenue(data: Venue) {
                listener(data)
            }
        }
    }
    interface OnSelectVenueListener{
        fun onSelectVenue(data: Venue)
    }
}
