/*
 * Shows HomeAd banner images as cards in a list. Each freshly inflated item view is passed to a
 * CardAdapterHelper, and on every bind the helper gets the view again along with its position and
 * the total item count.
 */
package com.garbenor.calrador.salesman.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.HomeAd
import com.garbenor.calrador.salesman.utils.gallery.CardAdapterHelper

import java.util.ArrayList

class BannerAdapter(var dataList:ArrayList<HomeAd.Banner> )
    :BaseRecyclerAdapter<HomeAd.Banner>(dataList,R.layout.item_banner){


    private val mCardAdapterHelper = CardAdapterHelper()

    /**
     * Overrides the base creation step so that the helper sees the inflated item view before it is
     * wrapped in a ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_banner,parent,false)
        mCardAdapterHelper.onCreateViewHolder(parent, itemView)
        return ViewHolder(itemView)
    }

    override fun onBind(holder: ViewHolder, position: Int, data: HomeAd.Banner) {
        val itemView = holder.itemView
        mCardAdapterHelper.onBindViewHolder(itemView, position, itemCount)
        holder.setImageURI(R.id.imageView,data.imgUrl)
    }

}
