/*
 * Serves as a dialog button listener for the batch out-stock step. It opens a BatchFragment and
 * waits for the count, volume, weight and remark entered there. It then sends them with the order
 * id to HttpManager.batchOutStock. The cargo activity's loading dialog is shown before the request
 * and closed on both success and error. A success also shows a toast and refetches the order's
 * details.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.content.DialogInterface
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.BatchFragment

/**货品入库 批量出库*/
class BatchOutStockClickListener(private val cargoActivity: CargoEntryActivity, private val orderId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val batchFragment = BatchFragment()
        batchFragment.show(cargoActivity.supportFragmentManager, "BatchFragment")

        // The listener is set after show(), and the entered values reach the request only through
        // this callback.
        batchFragment.setOnBatchListener(object : BatchFragment.OnBatchListener {
            override fun onBatch(count: Double, volume: Double, weight: Double, remark: String) {
                // This loading dialog must be closed on every outcome, which is why both onSuccess
                // and onError dismiss it.
                cargoActivity.showDialog()
                HttpManager.batchOutStock(orderId, count, volume, weight, remark)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(cargoActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                val jsonObject = data
                                Toast.makeText(cargoActivity, "出库成功", Toast.LENGTH_SHORT).show()
                                // Refetches details by the same orderId that was sent in the
                                // out-stock request.
                                cargoActivity.getOrderDetails(orderId)
                                cargoActivity.dismissDialog()
                            }

                            override fun isShowToast(): Boolean {
                                // Always lets the base subscriber show toasts, independent of any
                                // flag.
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                cargoActivity.dismissDialog()
                            }

                        })
            }

        })

    }
}
