/*
 * Adapts a list of regions to a header/footer-capable recycler list, binding each region's name
 * into the item_text view of the item_select_region layout.
 */
package com.garbenor.calrador.salesman.adapter.region

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.region.Region

import java.util.ArrayList

class RegionAdapter(var regionList: ArrayList<Region>) : HFRecyclerAdapter<Region>(regionList, R.layout.item_select_region) {
    override fun onBind(holder: ViewHolder, position: Int, data: Region) {
        val itemView = holder.bind<TextView>(R.id.item_text)
        itemView.text = data.name
    }
}
