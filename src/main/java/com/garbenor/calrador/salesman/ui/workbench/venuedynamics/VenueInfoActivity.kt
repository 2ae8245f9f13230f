/*
 * Shows a paged list of venue vehicle records for one room, filtered by a state chosen in
 * VeuneInfoFragment and by text typed into a search bar. Every reload goes through loadData, which
 * sends pageNum, the room id, state and searchName. VenueInfoLoadSubscriber then fills
 * venueDynamicList, which the adapter shows, and advances pageNum. A new search, filter or
 * pull-down resets pageNum to 1 so the subscriber clears the list, while loadMore keeps the page
 * the subscriber moved to.
 */
package com.garbenor.calrador.salesman.ui.workbench.venuedynamics

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.dynamic.DynamicCartAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.dynamic.VenueDynamics
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.VeuneInfoFragment
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher

import org.jetbrains.anko.startActivityForResult

class VenueInfoActivity:RecyclerActivity(),OnDialogItemClickListener{
    /**
     * 场馆状态筛选
     */
    private var state:Int=0
    /**
     * This is public because VenueInfoLoadSubscriber reads and increments it.
     */
    var pageNum:Int=1//页码
    /**
     * Read from the intent on first access; loadData also needs its id to be non-null.
     */
    private val room:Room by lazy {
        intent.getParcelableExtra<Room>("room")
    }
    private var searchName:String = ""
    var venueDynamicList=ArrayList<VenueDynamics>()
    override fun adapter():RecyclerView.Adapter<*> = adapter
    val adapter: DynamicCartAdapter by lazy {
        DynamicCartAdapter(venueDynamicList)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       title= room.name
        titleBar.addRightButton(getString(R.string.screening)){
            VeuneInfoFragment().apply {
                setSelectVenueTypeListener(this@VenueInfoActivity)
            }.show(supportFragmentManager,"veuneInfoFragment")
        }
        rootLayout.setBackgroundResource(R.color.colorBgCommon)
        val inflate=layoutInflater.inflate(R.layout.view_search_layout,rootLayout,false)
        inflate.findViewById<EditText>(R.id.et_search).apply {
            // The IME search key starts a fresh query from page 1; returning false leaves the
            // action unconsumed.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    pageNum=1
                    loadData()
                }
                false
            }
            addTextChangedListener(object :SimpleTextWatcher(){
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The text is only stored here and takes effect at the next load.
                    searchName=s.toString().trim()
                }
            })
        }
        // Inserts the search bar at child index 1 of rootLayout.
        rootLayout.addView(inflate,1)
        adapter.setSelectDynamicCartListener {
            // Request code 1321 makes onActivityResult reload the list from page 1 when the detail
            // screen closes.
            startActivityForResult<EnterCartDetailsActivity>(1321,"orderAccreditation" to it.orderAccreditation,
                    "state" to it.type)
        }
        loadData()
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        pageNum=1
        loadData()

    }

    override fun loadMore() {
        // pageNum is not reset, so the request asks for the page after the last non-empty one.
        super.loadMore()
        loadData()
    }

    fun loadData(){
        showDialog()
        HttpManager.getVenueDynamicsList(pageNum, room.id!!,state,searchName)
                .defaultScheduler()
                .subscribe(VenueInfoLoadSubscriber(true,this,true,this,this,this))

    }

    override fun onItemSlect(type: Int, name: String) {
        state=type
        pageNum=1
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list refreshes for any result code, including a cancelled return.
        if (requestCode==1321){
            pullDownRefresh()
        }
    }

}
