/*
 * Adapter for a list of Suppliers that renders each entry into item_suppliers_layout rows, with
 * HFRecyclerAdapter receiving the list and layout at construction.
 */
package com.garbenor.calrador.salesman.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Suppliers

class SuppliersAdapter( list: ArrayList<Suppliers>): HFRecyclerAdapter<Suppliers>(list,R.layout.item_suppliers_layout){
    override fun onBind(holder: ViewHolder, position: Int, data: Suppliers) {
        TODO(
                "not implemented")
    }

}
