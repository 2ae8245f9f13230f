/*
 * Shows another user's profile, chosen by the userId extra. It loads the user from HttpManager and
 * fills the views with the result. It also pushes the name and avatar into RongIM's user cache.
 * The chat button then opens a private RongIM conversation with that id and the passed userName. A
 * loading dialog is shown when the request starts and dismissed on both success and error.
 */
package com.garbenor.calrador.salesman.ui.contact

import android.net.Uri
import android.os.Bundle
import android.view.View

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.service.ImRongHelper

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_contact_info.*

class ContactInfoActivity : TitleActivity() {

    // If the intent has no userId extra, this falls back to 0, and both the request and the chat
    // target then use 0.
    @get:JvmName("extraUserId") private val userId by lazy { (intent.getIntExtra("userId",0)) }

    // This may be null if the caller did not pass a userName, and btnChat passes it through
    // unchanged.
    private val userName by lazy { (intent.getStringExtra("userName")) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_info)
        title = "用户信息"
        loadData()
    }

    fun loadData() {
        showDialog()
        HttpManager.getUserInfo(userId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<User>(this) {
                    override fun onSuccess(msg: String?, data: User?) {
                        val user = data
                        user?.let {
                            // This refreshes RongIM's cached name and avatar for this id, so
                            // conversation views show the freshly loaded profile.
                            RongIM.getInstance().refreshUserInfoCache(UserInfo(userId.toString(),user.name,Uri.parse(user.imgUrl)))
                            head_img.setImageURI(user.imgUrl)
                            tv_name.text = user.name
                            // This parses as (sex ?: 0) == 2. For example, sex 2 gets the female
                            // icon, while sex 1 or null (treated as 0) gets the male icon.
                            if (user.sex?:0==2){
                                tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_wuman,0)
                            }else{
                                tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_man,0)
                            }
                            tv_name1.text = user.name
                            tv_work_number.text = user.jobNumber
                            tv_department.text = user.departmentName
                            tv_duty.text = user.postNames
                            tv_email.text = user.mailbox
                            // Only the first phone entry is shown. A null or empty list shows "--"
                            // instead.
                            if (user.phoneList.isNullOrEmpty()){
                                tv_phone.text = "--"
                            }else{
                                tv_phone.text = user.phoneList!![0].phone
                            }

                        }
                        // The dialog is dismissed even when data is null, in which case the views
                        // keep their layout defaults.
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // The base handler runs first, and isShowToast returning true lets it
                        // report the error. The dialog is closed either way.
                        dismissDialog()
                    }

                })
    }


    // The conversation id is userId as a string, matching the id cached in loadData, so the chat
    // header can find the same user entry.
    fun btnChat(view: View) {
        // 通讯录里的人只有私聊
        ImRongHelper.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, userId.toString(), userName)

    }
}
