/*
 * Serves as a profile menu page that shows the current user's avatar and name and opens a
 * different screen from each menu row. The booth, supplier and equipment-maintenance rows need a
 * room first, so they open a picker for a result under request codes 41, 42 and 43. If the stored
 * user has no exhibition (exhibitionId 0), the picker is the exhibition selector; otherwise it is
 * the room list for that exhibition. onActivityResult matches the code and opens the target screen
 * with the chosen room's id and the exhibition id.
 */
package com.garbenor.calrador.salesman.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.activity.WebViewActivity
import cn.sinata.xldutils.fragment.BaseFragment
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.http.ApiService
import com.garbenor.calrador.salesman.ui.mine.booth.MineBoothListActivity
import com.garbenor.calrador.salesman.ui.mine.equipment.MaintainEquipmentActivity
import com.garbenor.calrador.salesman.ui.mine.feedback.FeedBackActivity
import com.garbenor.calrador.salesman.ui.mine.memorandum.MemorandumActivity
import com.garbenor.calrador.salesman.ui.mine.notice.SystemMessageActivity
import com.garbenor.calrador.salesman.ui.mine.setting.SettingActivity
import com.garbenor.calrador.salesman.ui.mine.suppliers.SuppliersActivity
import com.garbenor.calrador.salesman.ui.mine.userinfo.UserInfoActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.SelectExhibitionActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import kotlinx.android.synthetic.main.fragment_staff_mine.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.startActivity

/**
 **description 我的
 **/
class MineFragment:BaseFragment() {
    /**
     * The synthetic view properties used below (ll_*, iv_head, tv_name) come from this same
     * layout.
     */
    override fun contentViewId(): Int {
        return R.layout.fragment_staff_mine
    }

    /**
     * Listeners are attached here, then initView fills the header; onVisibleToUser calls initView
     * again on later visits.
     */
    override fun onFirstVisibleToUser() {

        ll_sys_msg.setOnClickListener {//系统消息
            startActivity<SystemMessageActivity>()
        }
        ll_operational_guide.setOnClickListener {
            // The URL is ApiService.WEB_PAGE with the string "2" appended; title and type are
            // passed to WebViewActivity as extras.
            startActivity<WebViewActivity>("title" to "操作指南", "type" to 2,
                "url" to ApiService.WEB_PAGE+"2")
        }
        ll_feedback.setOnClickListener {
            startActivity<FeedBackActivity>()
        }
        ll_memorandum.setOnClickListener {//我的备忘
            startActivity<MemorandumActivity>()
        }
        ll_maintenance_equipment.setOnClickListener {//维护设备
            val user = AppConfig.instance.user
            //未选择展会时先跳到选择展会的页面，否则直接跳到选择展厅的页面
            if(user.exhibitionId == 0){
                // Request code 43 sends the picker's result to the MaintainEquipmentActivity
                // branch of onActivityResult.
                startActivityForResult(requireActivity().intentFor<SelectExhibitionActivity>("isSelectRoom" to true,"isAddAllRoom" to false), 43)
            }else{
                // Passing the stored exhibitionId lets the user choose only a room, skipping
                // exhibition selection.
                startActivityForResult(requireActivity().intentFor<RoomListActivity>("exhibitionId" to user.exhibitionId,"isSelectRoom" to true,"isAddAllRoom" to false), 43)
            }
        }
        ll_setting.setOnClickListener {
            startActivity<SettingActivity>()
        }
        ll_head.setOnClickListener {
            startActivity<UserInfoActivity>()

        }
        ll_boothNumber.setOnClickListener {
            //未选择展会时先跳到选择展会的页面，否则直接跳到选择展厅的页面
            val user = AppConfig.instance.user
            if(user.exhibitionId == 0){
                // Code 41 routes the result to MineBoothListActivity; code 42 below routes it to
                // SuppliersActivity.
                startActivityForResult(requireActivity().intentFor<SelectExhibitionActivity>("isSelectRoom" to true,"isAddAllRoom" to false), 41)
            }else{
                startActivityForResult(requireActivity().intentFor<RoomListActivity>("exhibitionId" to user.exhibitionId,"isSelectRoom" to true,"isAddAllRoom" to false), 41)
            }
        }
        ll_suppliers.setOnClickListener {
            val user = AppConfig.instance.user
            if(user.exhibitionId == 0){
                startActivityForResult(requireActivity().intentFor<SelectExhibitionActivity>("isSelectRoom" to true,"isAddAllRoom" to false), 42)
            }else{
                startActivityForResult(requireActivity().intentFor<RoomListActivity>("exhibitionId" to user.exhibitionId,"isSelectRoom" to true,"isAddAllRoom" to false), 42)
            }
        }
        initView()
    }

    private fun initView() {
        val user = AppConfig.instance.user
        // Reads the user from AppConfig on each call, so edits made in other screens show up when
        // the page is visible again.
        iv_head.setImageURI(user.imgUrl)
        tv_name.text = user.name
    }

    /**
     * Runs on each return to this page, so the avatar and name stay current.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        initView()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or any other non-OK result, opens nothing.
        if(resultCode!= Activity.RESULT_OK)return
        // Each branch reads the same two extras and differs only in the activity it starts.
        when(requestCode){
        //选择展会后，跳转到我的展位页面
            41 -> {
                data?.let {
                    // If the result carries no exhibitionId, 0 is passed on.
                    val exhibitionId = it.getIntExtra("exhibitionId",0)
                    val room = it.getParcelableExtra<Room>("room")
                    // For example, picking room id 7 in exhibition 3 opens MineBoothListActivity
                    // with roomId 7 and exhibitionId 3.
                    startActivity<MineBoothListActivity>("roomId" to room.id,"exhibitionId" to exhibitionId)
                }
            }
            42 ->{//选择展会后，跳转到我的责任商页面
                data?.let {
                    val exhibitionId = it.getIntExtra("exhibitionId",0)
                    val room = it.getParcelableExtra<Room>("room")
                    startActivity<SuppliersActivity>("roomId" to room.id,"exhibitionId" to exhibitionId)
                }
            }
            43 -> {//选择展会后，跳转到展会维护设备页面
                data?.let {
                    val exhibitionId = it.getIntExtra("exhibitionId",0)
                    val room = it.getParcelableExtra<Room>("room")
                    startActivity<MaintainEquipmentActivity>("roomId" to room.id,"exhibitionId" to exhibitionId)
                }
            }
        }
    }
}
