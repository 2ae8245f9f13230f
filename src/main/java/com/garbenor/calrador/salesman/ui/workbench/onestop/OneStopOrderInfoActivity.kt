/*
 * Shows one one-stop order fetched by its id. A user with the right permission can cancel it, end
 * it, or add or open its on-site operation order. onCreate wires the title button and the add row,
 * then calls loadData, which stores the order in mOneStopOrder and runs initView to set visibility
 * by state and setViewData to fill the fields. Cancel and end each reload through loadData on
 * success, so the screen is redrawn from the server's state. Adding a site order takes two steps:
 * the room picked from RoomListActivity (request 11211) opens AddSiteOrderActivity (request
 * 11212), whose returned id goes into mSiteOrderId.
 */
package com.garbenor.calrador.salesman.ui.workbench.onestop

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.visible

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.onestop.OneStopOrder
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.AddSiteOrderActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.SiteOrderDetailsActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils

import kotlinx.android.synthetic.main.activity_onestop_order.*

import org.jetbrains.anko.startActivityForResult

class OneStopOrderInfoActivity : TitleActivity() {
    /**
     * Read once on first access; a missing extra gives 0, and that 0 is then sent to every request
     * on this screen.
     */
    private val oneStopOrderId by lazy { intent.getIntExtra("oneStopOrderId", 0) }
    /**
     * Null until the first fetch returns a non-null order; cancel and end do nothing while it is
     * null.
     */
    private var mOneStopOrder: OneStopOrder? = null
    /**
     * 0 means no site order is linked. It is nullable because the safe call on the result Intent
     * can yield null, and both null and any nonzero value send the add row to the details screen.
     */
    private var mSiteOrderId: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onestop_order)
        rootLayout.setBackgroundColor(resources.getColor(R.color.colorBgCommon))
        // The button is created here but hidden right after, and initView shows it again only when
        // state is 2.
        titleBar.addRightButton("取消订单", onClickListener = object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val exhibitionPost = AppConfig.getInstance().exhibitionPost
                // Cancelling needs onestopUpdate equal to 1, while adding a site order and ending
                // the order check onestopAdd.
                if(exhibitionPost != null && exhibitionPost.onestopUpdate == 1) {
                    if (mOneStopOrder != null) {
                        CustomDialog.Builder(this@OneStopOrderInfoActivity)
                            .setTitle("提示")
                                .setMessage("您确定要取消该订单？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        // The progress dialog opened here is dismissed in both
                                        // onSuccess and onError, so neither path leaves it
                                        // showing.
                                        showDialog()
                        
                                        HttpManager.canleOrderOnestop(oneStopOrderId)
                                                .defaultScheduler()
                                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@OneStopOrderInfoActivity) {
                                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        
                                                        // Reloading fetches the new state, and initView then
                                                        // updates which buttons are visible.
                                                        loadData()
                        
                                                        dismissDialog()
                                                    }

                                                    override fun isShowToast(): Boolean = true
                        
                                                    override fun onError(code: Int, msg: String) {
                                                        super.onError(code, msg)
                                                        dismissDialog()
                                                    }
                                                })
                                    }
                        
                                })
                                .create().show(supportFragmentManager)
                    }
                }else{
                    UIUtils.showPermissionDialog(this@OneStopOrderInfoActivity)
                }
            }

        })
        titleBar.hideAllRightButton()

        tv_add_site_order.setOnClickListener {
            val exhibitionPost = AppConfig.getInstance().exhibitionPost
            if(exhibitionPost != null && exhibitionPost.onestopAdd == 1) {
                // Example: a value of 0 opens RoomListActivity with request 11211, and a value of
                // 57 opens SiteOrderDetailsActivity with sceneOrderId 57 under request 11212.
                if (mSiteOrderId == null || mSiteOrderId != 0) {
                    startActivityForResult<SiteOrderDetailsActivity>(11212, "sceneOrderId" to mSiteOrderId)
                } else {
                    startActivityForResult<RoomListActivity>(11211, "isAddAllRoom" to false)
                }
            }else{
                UIUtils.showPermissionDialog(this@OneStopOrderInfoActivity)
            }

        }

        loadData()
    }

    /**
     * If the fetch returns null data, mOneStopOrder and the views keep their previous values, but
     * the dialog is still dismissed.
     */
    private fun loadData() {
        showDialog()

        HttpManager.oneStopOrderDateils(oneStopOrderId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<OneStopOrder>(this) {
                    override fun onSuccess(msg: String?, data: OneStopOrder?) {

                        val oneStopOrder = data

                        if (oneStopOrder != null) {
                            mOneStopOrder = oneStopOrder

                            initView()
                            setViewData()
                        }

                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })

    }

    private fun initView() {
        if (mOneStopOrder != null) {
            // state must be non-null here, because the !! throws otherwise.
            when (mOneStopOrder!!.state!!) {
                // State 1 changes nothing, so every view keeps its current visibility, including
                // the cancel button hidden in onCreate.
                1 -> {
                }

                // Only in state 2 does initView show the cancel button, the add row and the commit
                // button.
                2 -> {
                    titleBar.showAllRightButton()
                    tv_add_site_order.visible()
                    btn_commit.visible()
                }
                else -> {
                    titleBar.hideAllRightButton()
                    tv_add_site_order.gone()
                    tv_add_site_order_label.gone()
                    btn_commit.gone()
                }
            }
        }
    }

    private fun setViewData() {
        if (mOneStopOrder != null) {
            val order = mOneStopOrder!!

            tv_sender_name.text = order.mailingName
            tv_sender_phone.text = order.mailingPhone
            // The address parts are joined with no separator between them.
            tv_sender_address.text = order.mailingProvince + order.mailingCity +
                    order.mailingArea + order.mailingAddress

            tv_exhibit_name.text = order.exhibitionName

            tv_receive_name.text = order.receiptName
            tv_receive_phone.text = order.receiptPhone
            tv_receive_address.text = order.receiptProvince + order.receiptCity +
                    order.receiptArea + order.receiptAddress


            // Each value is put into its placeholder in the string resource; numeric fields are
            // converted with toString first.
            tv_cargo_name.text = getString(R.string.cargo_name_, order.goodsName)
            tv_cargo_type.text = getString(R.string.cargo_type_, order.cargoType)
            tv_cargo_count.text = getString(R.string.cargo_count_, order.goodsNum)
            tv_estimated_weight.text = getString(R.string.estimated_weight_, order.weight.toString())
            tv_estimated_volume.text = getString(R.string.estimated_volume_, order.volume.toString())
            tv_packaging_type.text = getString(R.string.packaging_type_, order.packagingType)
            tv_preservation_amount.text = getString(R.string.preservation_amount_, order.valueInsured.toString())


            // loadData can run several times, after a cancel or an end, so the old service rows
            // are cleared first; without this, each reload would add duplicate rows.
            ll_service_layout.removeAllViews()
            // A null childList adds no rows, but the total is still shown.
            order.childList?.forEach {
                val serviceView = LayoutInflater.from(this).inflate(R.layout.one_stop_service_item, ll_service_layout, false)
                val nameView = serviceView.findViewById<TextView>(R.id.tv_text)
                val priceView = serviceView.findViewById<TextView>(R.id.tv_price)

                // Each child service gets one inflated row holding its name with a full-width
                // colon and its amount formatted in yuan.
                nameView.text = it.sceneServiceName + "："
                priceView.text = getString(R.string._yuan, it.money.toString())

                ll_service_layout.addView(serviceView)
            }

            tv_total_money.text = getString(R.string._yuan, order.orderMoney.toString())
        }


    }

    /**
     * Ends the order through endOrderOnestop, guarded by onestopAdd rather than onestopUpdate,
     * then reloads on success just as cancelling does.
     */
    fun btnCommit(view: View) {
        val exhibitionPost = AppConfig.getInstance().exhibitionPost
        if(exhibitionPost != null && exhibitionPost.onestopAdd == 1) {
            if (mOneStopOrder != null) {
                showDialog()

                HttpManager.endOrderOnestop(oneStopOrderId)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                loadData()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }
                        })
            }
        }else{
            UIUtils.showPermissionDialog(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK, such as the user backing out, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11211) {
                // The Room chosen in RoomListActivity is passed on to AddSiteOrderActivity along
                // with this order's id as sceneOrderId. Request 11212 is used again, so the new
                // order's result also comes back through the branch below.
                val room = data?.getParcelableExtra<Room>("room")
                startActivityForResult<AddSiteOrderActivity>(11212, "room" to room, "sceneOrderId" to oneStopOrderId)
            } else if (requestCode == 11212) {
                // An Intent without "id" gives 0, and a null Intent gives null.
                mSiteOrderId = data?.getIntExtra("id", 0)

                // A null id also passes this check and changes the label, while a 0 leaves the
                // previous text unchanged.
                if (mSiteOrderId != 0) {
                    tv_add_site_order.text = "已添加现场操作订单"
                }


            }
        }
    }
}
