/*
 * Feeds an indexable contact list. The IndexableAdapter base asks for title rows for index
 * headings and content rows for User entries. Each kind is inflated from its own layout with the
 * stored context and wrapped in the shared ViewHolder, which the bind methods cast back to set the
 * avatar, name or heading text.
 */
package com.garbenor.calrador.salesman.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.User

import me.yokeyword.indexablerv.IndexableAdapter

class ContactAdapter(private val context: Context) : IndexableAdapter<User>(){
    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_title_contact_layout, parent,false)
        return ViewHolder(view)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: User?) {
        // This cast holds only because both create methods in this class return that ViewHolder
        // type.
        val h = holder as ViewHolder
        h.setImageURI(R.id.headView,entity?.imgUrl)
        h.setText(R.id.tv_name,entity?.name)
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        val h = holder as ViewHolder
        h.setText(R.id.tv_content,indexTitle)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact_layout, parent, false)
        return ViewHolder(view)
    }
}
