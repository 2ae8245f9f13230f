/*
 * Lets the user pick which on-site service items of an order to mark as completed, then submits
 * them to the server. The service list and order id come from the launch intent, and the list is
 * shown in a selectable RecyclerView with a title-bar button that selects every item. On
 * confirmation the selected ids are joined into one string and sent with the order id; on success
 * the activity returns RESULT_OK and closes.
 */
package com.garbenor.calrador.salesman.ui.workbench.siteoperation

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.siteService.SiteOrderServiceTypeAdapter
import com.garbenor.calrador.salesman.entity.siteService.SiteOrderDetails
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import kotlinx.android.synthetic.main.activity_site_done_service.*

class SiteDoneServiceActivity : TitleActivity() {

    // A missing extra yields an empty list, so the adapter, select-all and id joining work on
    // nothing instead of failing on null.
    private val serviceList: ArrayList<SiteOrderDetails.OrderSceneChild> by lazy { intent.getParcelableArrayListExtra<SiteOrderDetails.OrderSceneChild>("serviceList") ?: arrayListOf()}
    // Defaults to 0 when the launching intent carries no order id.
    internal val orderId: Int by lazy { intent.getIntExtra("orderId", 0) }

    private val typeSelectAdapter : SiteOrderServiceTypeAdapter by lazy { SiteOrderServiceTypeAdapter(serviceList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_done_service)
        titleBar.addRightButton("全选"){
            // map is used only for its side effect of setting every item's flag; its result is
            // discarded.
            serviceList.map { it.isSelect = true }
            typeSelectAdapter.notifyDataSetChanged()
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = typeSelectAdapter
    }

    /**
     * Comma-separated ids of the selected services.
     */
    private fun getServiceId() : String {
        val stringBuilder = StringBuilder()
        // The non-null assertion throws if any item's isSelect is still null.
        serviceList.filter { it.isSelect!! }
                .forEach {
                    stringBuilder.append(it.id)
                    stringBuilder.append(",")
                }
        if (stringBuilder.isNotEmpty())
            // Removes the trailing comma, e.g. ids 3 and 7 build "3,7," and become "3,7"; with
            // nothing selected the builder stays empty.
            stringBuilder.delete(stringBuilder.length-1,stringBuilder.length)
        return stringBuilder.toString()
    }

    fun btnDone(view: View) {
        val serviceId = getServiceId()
        // An empty id string means nothing is selected, so no confirmation dialog or request
        // follows.
        if (serviceId.isEmpty()) {
            Toast.makeText(this, "请选择服务", Toast.LENGTH_SHORT).show()
            return
        }

        CustomDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要完成该服务吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { dialog, _ ->
                    showDialog()
                    // The progress dialog shown just before this request is dismissed in both
                    // onSuccess and onError.
                    HttpManager.completeOrderScene(orderId, serviceId)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this){
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    Toast.makeText(this@SiteDoneServiceActivity, "提交成功", Toast.LENGTH_SHORT).show()
                                    // The result is set before finish so the calling screen
                                    // receives RESULT_OK.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean = true

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    dismissDialog()
                                }
                            })
                }.create().show(supportFragmentManager)
    }
}
