/*
 * Shows and manages the user's staff phone numbers. The list is copied from the cached user in
 * AppConfig, and one blank StaffPhone is appended after the real entries. Row clicks open
 * ModifyOrAddPhoneActivity for editing or adding, or delete a number after confirmation. Any
 * RESULT_OK return, and any successful delete, calls refreshPhoneList. That method fetches user
 * info from the server, has the User save itself, then rebuilds the list from AppConfig through
 * initData. The adapter holds the same phoneList instance, so the list is mutated in place and
 * then notifyDataSetChanged is called.
 */
package com.garbenor.calrador.salesman.ui.mine.userinfo

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.mine.PhoneListAdapter
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.SwipeItemLayout
import org.jetbrains.anko.startActivityForResult

class MobilePhoneActivity : RecyclerActivity() {
    override fun mode() = SwipeRefreshRecyclerLayout.Mode.None

    /**
     * This list is shared with the adapter and is never reassigned. For a user with 2 phones it
     * has 3 entries: indexes 0 and 1 are the real numbers and index 2 is the blank StaffPhone
     * added by initData.
     */
    var phoneList: ArrayList<User.StaffPhone> = ArrayList()
    private val phoneListAdapter: PhoneListAdapter by lazy { PhoneListAdapter(phoneList) }
    override fun adapter(): RecyclerView.Adapter<*> {
        return phoneListAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        // Registers the touch listener that drives swipeable rows, which is how a row's modify and
        // delete buttons are reached.
        mSwipeRefreshLayout.mRecyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))
        initData()
        phoneListAdapter.setOnItemClickListener { view, position ->
            when (view?.id) {
                R.id.tv_modify -> {
                    // Both modify and add use request code 1. onActivityResult ignores the code
                    // and only checks for RESULT_OK.
                    startActivityForResult<ModifyOrAddPhoneActivity>(1, "type" to 1, "phone" to phoneList[position].phone, "phoneId" to phoneList[position].id)
                }
                R.id.rl_main -> {
                }
                R.id.tv_delete -> {
                    CustomDialog.Builder(this@MobilePhoneActivity)
                            .setTitle("提示")
                            .setMessage("确定要删除该电话号码")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                showDialog()
                                // This requires the entry at position to have a non-null id,
                                // otherwise it throws here. On success the list is reloaded from
                                // the server rather than removing the row locally.
                                HttpManager.delStaffPhone(phoneList[position].id!!).defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@MobilePhoneActivity) {
                                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                                Toast.makeText(this@MobilePhoneActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                                this@MobilePhoneActivity.refreshPhoneList()
                                                this@MobilePhoneActivity.dismissDialog()
                                            }

                                            override fun isShowToast(): Boolean = true

                                            override fun onError(code: Int, msg: String) {
                                                super.onError(code, msg)
                                                this@MobilePhoneActivity.dismissDialog()
                                            }
                                        })
                            }).create().show(supportFragmentManager)
                }
                R.id.add_phone -> {
                    // Add mode passes only type 2, with no phone or id extras.
                    startActivityForResult<ModifyOrAddPhoneActivity>(1, "type" to 2)
                }
            }
        }
        initData()
    }

    fun initData() {
        val user = AppConfig.getInstance().user
        phoneList.clear()
        // Throws if the cached user has a null phoneList. The clear-then-addAll order lets this
        // method be called repeatedly without duplicating rows.
        phoneList.addAll(user.phoneList!!)
        // A default-constructed entry is always appended last, so the list never has fewer than
        // one row, even when the user has no phones.
        phoneList.add(User.StaffPhone())
        phoneListAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            // Only RESULT_OK triggers a reload. A cancelled child activity leaves the list as it
            // is.
            Activity.RESULT_OK -> refreshPhoneList()
        }
    }

    fun refreshPhoneList() {
        showDialog()
        // If the server returns a null user, nothing is saved or rebuilt, but the progress dialog
        // is still dismissed. initData reads AppConfig, not data, so the list reflects whatever
        // the cached user holds after saveOrUpdateInfoAsync is called.
        HttpManager.getUserInfo().defaultScheduler()
                .subscribe(object : ResultDataSubscriber<User>(this@MobilePhoneActivity) {
                    override fun onSuccess(msg: String?, data: User?) {
                        data?.apply {
                            saveOrUpdateInfoAsync()
                            this@MobilePhoneActivity.initData()
                        }
                        this@MobilePhoneActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        this@MobilePhoneActivity.dismissDialog()
                    }
                })
    }
}
