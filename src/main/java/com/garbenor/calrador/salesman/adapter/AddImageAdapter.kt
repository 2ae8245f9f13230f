/*
 * Binds Album images into a grid and shows a delete control on each item while editImag is on.
 * setEdit changes that flag and redraws the whole list. A tap on the delete control goes to the
 * shared item click listener with the item's position.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.TextView

import cn.sinata.xldutils.invisible
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Album

import java.util.ArrayList

class AddImageAdapter(mData: ArrayList<Album>, var editImag:Boolean)
    : BaseRecyclerAdapter<Album>(mData, R.layout.item_grid_add_image) {

    fun setEdit(isEdit:Boolean = true){
        editImag = isEdit
        notifyDataSetChanged()
    }

    override fun onBind(holder: ViewHolder, position: Int, data: Album) {
        if (data.type == 2) {
            holder.setImageURI(R.id.imageView, if(data.path!!.startsWith("http")) data.path else "file://" + data.path)
        } else {
            holder.setImageURI(R.id.imageView, data.path)
        }
        val deleteView = holder.bind<TextView>(R.id.tv_delete)

        // Type 1 items never show the delete control, even in edit mode.
        if (editImag && data.type != 1) {
            deleteView.visible()
        }else{
            deleteView.invisible()
        }

        deleteView.setOnClickListener { v -> mOnItemClickListener?.onItemClick(v, position) }
    }
}
