/*
 * Loads one logistics supplier's details for the exhibition and room ids passed in the launching
 * intent, lets the user change its type, contact name and phone, and submits the edit. onCreate
 * starts getData, which fills the three fields and stores the loaded record and its type. onSelect
 * opens a type picker that overwrites logisticsType and the type label. define checks the fields,
 * then sends the edit with the loaded record's id and the current type, and closes the screen on
 * success. Each request shows the loading dialog and dismisses it on both success and error.
 */
package com.garbenor.calrador.salesman.ui.mine.suppliers

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Suppliers
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.LogisticsTypeFragment
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener

class SuppliersActivity : TitleActivity() {
    //物流商详情
    private var mSuppliers: Suppliers? = null

    //展会id
    private val exhibitionId by lazy {
        // Falls back to 0 when the intent has no "exhibitionId" extra. It is read lazily, on first
        // use in getData.
        intent.getIntExtra("exhibitionId", 0)
    }

    //房间传过来的id
    private val roomId by lazy {
        intent.getIntExtra("roomId", 0)
    }
    /**
     * Holds 0 until the load replaces it with the record's type; a later pick in onSelect replaces
     * it again, and define sends whichever value was set last.
     */
    private var logisticsType: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suppliers)
        getData()
    }

    /**
     * 获取物流商详情
     */
    private fun getData() {
        showDialog()
        HttpManager.getSupplierDetails(exhibitionId, roomId).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Suppliers>(this) {
                override fun onSuccess(msg: String?, data: Suppliers?) {
                    // When the response has no data, the fields stay as they were and mSuppliers
                    // stays null, so define later submits nothing.
                    data?.let {
                        mSuppliers = data
                        logisticsType = it.type
                        findViewById<TextView>(R.id.tv_logistics_business).text = data.getLogisticsBusiness()
                        findViewById<EditText>(R.id.tv_name).setText(data.logisticsName)
                        findViewById<EditText>(R.id.tv_phone).setText(data.logisticsPhone)
                    }
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    /**
     * 提交修改物流商信息
     */
    fun define(view: View) {
        val trim = findViewById<TextView>(R.id.tv_logistics_business).text.toString().trim()
        val name = findViewById<EditText>(R.id.tv_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.tv_phone).text.toString().trim()
        // Only the first empty field is reported. For example, if both name and phone are blank,
        // only the name prompt is shown.
        when {
            trim.isEmpty() -> Toast.makeText(this, "请选择物流商", Toast.LENGTH_SHORT).show()
            name.isEmpty() -> Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
            phone.isEmpty() -> Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show()
            else -> {
                // When no record has been loaded, nothing is sent and no message appears.
                mSuppliers?.let {
                    showDialog()
                    HttpManager.editSupplier(it.id!!, logisticsType!!, name, phone).defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                Toast.makeText(this@SuppliersActivity, "修改成功", Toast.LENGTH_SHORT).show()
                                finish()
                                dismissDialog()
                            }
                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }

                        })
                }
            }
        }

    }

    /**
     * 选择物流商类型
     */
    fun onSelect(view: View) {
        LogisticsTypeFragment().let {
            it.show(supportFragmentManager, "LogisticsTypeFragment")
            // The chosen name fills the same label that define's first check reads, so choosing a
            // type also satisfies that check.
            it.setSelectLogisticsTypeListener(object : OnDialogItemClickListener {
                override fun onItemSlect(type: Int, name: String) {
                    logisticsType = type
                    findViewById<TextView>(R.id.tv_logistics_business).text = name
                }

            })
        }

    }
}
