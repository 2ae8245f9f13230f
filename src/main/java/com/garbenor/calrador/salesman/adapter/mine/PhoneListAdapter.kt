/*
 * Shows a user's staff phone numbers and turns any list entry whose id is 0 into an add-phone row.
 * getItemViewType marks such entries as type 1, onCreateViewHolder inflates footer_add_phone for
 * that type, and onBind wires only the add button for it. Every tap goes to mOnItemClickListener
 * with the row position.
 */
package com.garbenor.calrador.salesman.adapter.mine

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.User

import java.util.ArrayList

class PhoneListAdapter(phoneList: ArrayList<User.StaffPhone>) :
        HFRecyclerAdapter<User.StaffPhone>(phoneList, R.layout.item_phone_list) {

    /**
     * This holds the same list that was given to the base adapter, and getItemViewType reads it,
     * so assigning a different list here leaves the base adapter's data unchanged.
     */
    var phoneList: ArrayList<User.StaffPhone> = phoneList

    // An entry with id 0 stands for the "add phone" footer
    override fun getItemViewType(position: Int): Int {
        // Position indexes phoneList directly; for example, two numbers followed by an id-0 entry
        // yield the types normal, normal, 1.
        return if (phoneList[position].id == 0) 1 else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == 1) {
            val view = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    .let { it as LayoutInflater }
                    .inflate(R.layout.footer_add_phone, parent, false)
            // Forces full width and content height, whatever the footer layout's root declares.
            view.layoutParams = RecyclerView
                    .LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return ViewHolder(view)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBind(holder: ViewHolder, position: Int, data: User.StaffPhone) {
        // The add row has no phone to display, so it returns before any number fields are touched.
        if (getItemViewType(position) == 1) {
            holder.setOnClickListener(R.id.add_phone, View.OnClickListener {
                mOnItemClickListener?.onItemClick(it, position)
            })
            return
        }

        holder.setText(R.id.tv_phone, data.phone)
        // Three views share one listener and one position; the receiver tells row, modify and
        // delete taps apart by the clicked view.
        holder.setOnClickListener(R.id.rl_main, View.OnClickListener { mOnItemClickListener?.onItemClick(it, position) })
        holder.setOnClickListener(R.id.tv_modify, View.OnClickListener { mOnItemClickListener?.onItemClick(it, position) })
        holder.setOnClickListener(R.id.tv_delete, View.OnClickListener { mOnItemClickListener?.onItemClick(it, position) })
    }

}
