/*
 * Shows vehicle counts for the room passed in the "room" extra and opens the screens that list
 * those vehicles. onCreate sets up the room switcher in the title bar and the detail links, then
 * calls loadData. VenueDynamicsLoadSubscriber writes the counts from loadData back into this
 * activity's views. A room picked in RoomListActivity comes back through onActivityResult, which
 * replaces the room field, relabels the title button and reloads, so later clicks pass the new
 * room.
 */
package com.garbenor.calrador.salesman.ui.workbench.venuedynamics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class VenueDynamicsActivity:TitleActivity(){
   /**
    * These values are sent as the "type" extra to EnterCartActivity by the detail links below.
    */
   companion object {
       const val CART_IN_VENUE=4//在场车辆
       const val UN_ENTER_VENUE_CART=3 //未入场车辆
       const val UN_PRINT_VENUE_CART=2//未打印车辆
       const val DECLARE_ED=5 //已申报
   }
    private var room:Room?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_venu_dynamics)
        room=intent.getParcelableExtra("room")
        // The intent must carry a "room" extra, or room!! throws here; the button opens the room
        // picker with request code 131, which onActivityResult handles.
        titleBar.addRightButton(room!!.name.orEmpty(), R.mipmap.ic_model_replace){
            startActivityForResult<RoomListActivity>(131)
        }
        findViewById<Button>(R.id.btn_venue_conditions).setOnClickListener {
            startActivity<VenueInfoActivity>("room" to room)
        }
        findViewById<TextView>(R.id.tv_look_details_cart_venue).setOnClickListener {//在场车辆详情
            startActivity<EnterCartActivity>("type" to CART_IN_VENUE,"room" to room)
        }
        findViewById<TextView>(R.id.tv_look_details_un_enter).setOnClickListener { //未入场车辆详情
            startActivity<EnterCartActivity>("type" to UN_ENTER_VENUE_CART,"room" to room)
        }
        findViewById<TextView>(R.id.tv_look_details_un_print).setOnClickListener {//未打印车辆详情
            startActivity<WaitPrintActivity>("room" to room)
        }
        findViewById<TextView>(R.id.tv_declare_print).setOnClickListener {//已申报
            startActivity<EnterCartActivity>("type" to DECLARE_ED,"room" to room)
        }
        loadData()
    }
    private fun loadData(){
        showDialog()
        // A null room id is passed on unchanged. This activity acts as dialog host, request helper
        // and view owner for the subscriber, which closes the dialog on both success and error.
        HttpManager.getVenueDynamicsStatic(room?.id)
                .defaultScheduler()
                .subscribe(VenueDynamicsLoadSubscriber(true,this,true,this,this))
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
       super.onActivityResult(requestCode, resultCode, data)
       // Any result other than RESULT_OK keeps the current room and counts.
       if (resultCode!=Activity.RESULT_OK){
           return
       }
       when(requestCode){
           131->{
               if (data==null){
                   return
               }
               room=data.getParcelableExtra("room")
               titleBar.setRightButton(0,room!!.name!!)
               loadData()
           }
       }
   }

}
