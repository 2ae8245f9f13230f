/*
 * Builds the list adapter for the order screen, picking the adapter class from the fragment's
 * `type` and handing it the fragment's own `orders` list. Types 2, 4, 5 and the fallback case also
 * wire in payment callbacks. In the fallback case, the chosen pay way either charges the wallet
 * balance after a confirmation dialog or fetches pay info from the server for Alipay or WeChat.
 * Payment state is shared through `payOrderId` and `payWay` fields on the fragment.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.MachineOrder
import com.calrador.user.network.entity.OneStopOrder
import com.calrador.user.network.entity.OverSeaOrder
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.network.entity.SpecialOrder
import com.calrador.user.network.entity.SpotOrder
import com.calrador.user.network.entity.TransOrder
import com.calrador.user.ui.license.LicenseDetailActivity
import com.calrador.user.ui.license.MakeLicenseActivity
import com.calrador.user.ui.license.ReportDetailActivity
import com.calrador.user.ui.license.adapter.MyLicenseAdapter
import com.calrador.user.ui.mine.adapter.MachineOrderAdapter
import com.calrador.user.ui.mine.adapter.OneStopOrderAdapter
import com.calrador.user.ui.mine.adapter.OverSeaOrderAdapter
import com.calrador.user.ui.mine.adapter.ReturnOrderAdapter
import com.calrador.user.ui.mine.adapter.SpecialOrderAdapter
import com.calrador.user.ui.mine.adapter.SpotOrderAdapter
import com.calrador.user.ui.mine.adapter.TransOrderAdapter
import com.calrador.user.utils.PayUtil
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.support.v4.startActivity

/**
 * Because it implements `() -> HFRecyclerAdapter<*>`, an instance can be passed wherever a
 * no-argument adapter factory is expected; it holds only the fragment reference.
 */
internal class AdapterCreator(private val fragment: OrderFragment) : () -> HFRecyclerAdapter<*> {

    /**
     * Each call creates a new adapter; the `as` casts pass the same list object, so items later
     * added to `fragment.orders` show up once the adapter is notified.
     */
    override fun invoke(): HFRecyclerAdapter<*> {
        val mAdapter: HFRecyclerAdapter<*>
        // `fragment.orders` must already hold the entity type matching `type`; 3 and any unlisted
        // value fall through to machine orders.
        when (fragment.type) {
            1 -> {
                mAdapter = TransOrderAdapter(fragment.orders as ArrayList<TransOrder>)
            }
            2 -> {
                // Payment handling for this type lives in `SpotPayCallback`, which gets the
                // fragment rather than the adapter.
                mAdapter = SpotOrderAdapter(fragment.orders as ArrayList<SpotOrder>, SpotPayCallback(fragment))
            }
            4 -> {
                mAdapter = MyLicenseAdapter(fragment.orders as ArrayList<License>, object : MyLicenseAdapter.OnClickCallback {
                    override fun onItemClick(position: Int) {
                        // The item is read from `fragment.orders` at click time, so the position
                        // must index that list.
                        val license = fragment.orders[position] as License
                        // `orderType` 1 opens the license detail screen; any other value opens the
                        // report detail screen.
                        if (license.orderType == 1)
                            fragment.startActivity<LicenseDetailActivity>("id" to license.id)
                        else
                            fragment.startActivity<ReportDetailActivity>("id" to license.id)
                    }

                    override fun onPay(position: Int) {
                        // The row position goes to `LicensePayAction`, which handles whichever pay
                        // way the dialog returns.
                        ChoosePayWayDialog().apply { callback = LicensePayAction(fragment, position) }.show(fragment.fragmentManager, "pay")
                    }

                    override fun onEdit(id: Int) {
                        fragment.startActivity<MakeLicenseActivity>("id" to id)
                    }

                })
            }
            5 -> {
                mAdapter = OneStopOrderAdapter(fragment.orders as ArrayList<OneStopOrder>, PayOffsetCallback(fragment))
            }
            6 -> {
                mAdapter = SpecialOrderAdapter(fragment.orders as ArrayList<SpecialOrder>)
            }
            7 -> {
                mAdapter = OverSeaOrderAdapter(fragment.orders as ArrayList<OverSeaOrder>)
            }
            8 -> {
                mAdapter = ReturnOrderAdapter(fragment.orders as ArrayList<ReturnLogistics>)
            }
            else -> {
                // Machine orders pay per item, receiving the order id and the amount shown for
                // confirmation.
                mAdapter = MachineOrderAdapter(fragment.orders as ArrayList<MachineOrder>, object : MachineOrderAdapter.OnDoPayCallback {
                    override fun onPay(id: Int, money: Double) {

                        // Recorded on the fragment for the payment in progress, before any dialog
                        // opens.
                        fragment.payOrderId = id
                        val choosePayWayDialog = ChoosePayWayDialog()
                        // The callback receives the label of the chosen way: the balance label
                        // needs confirmation, and any other label goes through a pay gateway.
                        choosePayWayDialog.setCallback { payType ->
                            if (payType == "余额支付") {
                                val tipDialog = TipDialog()
                                // `money` is shown with two decimals, e.g. 12.5 becomes "12.50".
                                tipDialog.arguments = bundleOf("msg" to "将扣除您的钱包余额${String.format("%.2f", money)}元，您确定要支付吗？")
                                tipDialog.setCallback(object : TipDialog.OnClickCallback {
                                    override fun onOk() {
                                        // The second argument 2 is the same constant passed to
                                        // `getPayInfo` below for this order kind.
                                        HttpManager.payByBalance(id, 2)
                                                .defaultScheduler()
                                                .subscribe(object : ResultDataSubscriber<JsonObject>(fragment) {
                                                    override fun onError(code: Int, msg: String) {
                                                        fragment.dismissDialog()
                                                        // The superclass shows the error message as a toast
                                                        // because `isShowToast` returns true.
                                                        super.onError(code, msg)
                                                    }

                                                    override fun isShowToast(): Boolean {
                                                        return true
                                                    }

                                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                                        fragment.dismissDialog()
                                                        // A balance payment completes on the server alone,
                                                        // so success goes straight to the fragment's
                                                        // handler.
                                                        fragment.onPaySuccess()
                                                    }

                                                })
                                    }

                                    override fun onCancel() {

                                    }

                                })
                                tipDialog.show(fragment.fragmentManager, "tip")
                            } else {
                                if (payType == "微信支付") {
                                    // WeChat is initialised before pay info is requested, so it is
                                    // ready when `weChatPay` runs.
                                    PayUtil.initWeChatPay(fragment.activity!!, "YOUR_WECHAT_APP_ID")
                                }
                                // 2 means WeChat and anything else becomes 1; stored on the
                                // fragment because `onSuccess` reads it back.
                                fragment.payWay = if (payType == "微信支付") 2 else 1
                                HttpManager.getPayInfo(id, fragment.payWay, 2)
                                        .defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<PayInfo>(fragment) {
                                            override fun onError(code: Int, msg: String) {
                                                fragment.dismissDialog()
                                                super.onError(code, msg)
                                            }

                                            override fun isShowToast(): Boolean {
                                                return true
                                            }

                                            override fun onSuccess(msg: String?, data: PayInfo?) {
                                                fragment.dismissDialog()
                                                // For 1, Alipay is given `orderInfo`, or an empty
                                                // string when the response has none; otherwise the
                                                // whole `PayInfo` goes to WeChat.
                                                if (fragment.payWay == 1)
                                                    PayUtil.aliPay(fragment.activity!!, data?.orderInfo ?: "")
                                                else
                                                    PayUtil.weChatPay(data!!)
                                            }
                                        })
                            }
                        }
                        // The dialog is shown only after its callback is set.
                        choosePayWayDialog.show(fragment.fragmentManager, "pay")
                    }

                })
            }
        }
        return mAdapter

    }
}
