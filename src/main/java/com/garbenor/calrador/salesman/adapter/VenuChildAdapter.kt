/*
 * Fills item_simple_text rows with venue names. SelectVenueAdapter nests it inside each city row
 * and maps its item click positions back to the venue list.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Venue

class VenuChildAdapter(venueList: ArrayList<Venue>) : HFRecyclerAdapter<Venue>(venueList,R.layout.item_simple_text) {

    override fun onBind(holder: ViewHolder, position: Int, data: Venue) {
        holder.bind<TextView>(R.id.tv_text).text = data.name
    }
}
