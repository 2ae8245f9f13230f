/*
 * Shows a read-only detail view of one special order, looked up by the Int extra "id". initView
 * sets the title and starts the request, whose ResultDataSubscriber fills the view fields on
 * success. A loading dialog is dismissed on both the success and error paths.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.SpecialOrder
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_special_detail.*

class SpecialOrderDetailActivity : TransparentStatusBarActivity() {

    override fun setContentView() = R.layout.activity_special_detail

    override fun initClick() {

    }

    override fun initView() {
        setTitle("订单详情")
        getData()
    }

    private fun getData() {
        // A missing "id" extra falls back to 0, and the request is still sent with that id.
        HttpManager.getSpecialOrder(intent.getIntExtra("id", 0))
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<SpecialOrder>(this@SpecialOrderDetailActivity) {
                override fun onSuccess(msg: String?, data: SpecialOrder?) {
                    // A null data skips every field update, but dismissDialog below still runs.
                    data?.run {
                        // The address parts are joined with no separators, so the province, city,
                        // area and address run together in one string.
                        tv_origination.text = "$mailingProvince$mailingCity$mailingArea$mailingAddress"
                        tv_destination.text = "$receiptProvince$receiptCity$receiptArea$receiptAddress"
                        et_name.text = goodsName
                        tv_company_name.text = companyName
                        // Only the value 1 shows "是"; 0 or any other value shows "否".
                        tv_shape.text = if (isIrregularCargo == 1) "是" else "否"
                        et_goods_count.text = goodsNum.toString()
                        et_goods_weight.text = weight.toString()
                        et_goods_length.text = volume.toString()
                        // The value is shown with a "元" suffix, so 25.5 is shown as "25.5元".
                        et_goods_value.text = "${goodsValue}元"
                        tv_car_need.text = vehicleType
                        et_contact_name.text = mailingName
                        tv_manager.text = systemName
                        et_phone.text = mailingPhone
                        et_remark_new.text = remark
                        tv_manager_phone.text = systemPhone
                        et_remark.text=requirement
                    }
                    dismissDialog()
                }

                // Returning true allows the subscriber to show toast messages.
                override fun isShowToast(): Boolean {
                    return true
                }

                // The call to super runs the base error handling before the dialog is dismissed,
                // so the dialog does not stay open after a failed request.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }
}
