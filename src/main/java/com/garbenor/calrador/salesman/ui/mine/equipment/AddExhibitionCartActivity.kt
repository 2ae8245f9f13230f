/*
 * Adds a piece of equipment to an exhibition cart after collecting an equipment number and a use
 * from the user. Tapping tv_use opens EquipmentUseFragment, and the chosen name comes back through
 * onItemSlect into tv_use. btnAdd checks both inputs, asks for confirmation, then sends the
 * request to HttpManager.addEquipment with the exhibition, room and equipment ids taken from the
 * launching intent.
 */
package com.garbenor.calrador.salesman.ui.mine.equipment

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.EquipmentUseFragment
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.utils.UIUtils

class AddExhibitionCartActivity : TitleActivity(), OnDialogItemClickListener {
    /**
     * A missing extra gives 0. The value is read lazily, so it is first read inside the confirm
     * callback.
     */
    private val exhibitionId: Int by lazy { intent.getIntExtra("exhibitionId", 0) }
    private val roomId: Int by lazy { intent.getIntExtra("roomId", 0) }
    /**
     * This is read on first access inside the confirm callback, where equipment.id goes into the
     * request.
     */
    private val equipment: Equipment by lazy { intent.getParcelableExtra<Equipment>("equipment") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_exhibition_cart)
        findViewById<TextView>(R.id.tv_use).setOnClickListener {
            val equipmentUseFragment = EquipmentUseFragment()
            equipmentUseFragment.show(
                    supportFragmentManager, "EquipmentUseFragment")
            // The listener is attached after show(), and it routes the selection back to
            // onItemSlect.
            equipmentUseFragment.setSelectUseTypeListener(this)
        }


    }

    /**
     * The type argument is ignored. Only the display name is kept, and btnAdd later derives the
     * use code from this text.
     */
    override fun onItemSlect(type: Int, name: String) {
        findViewById<TextView>(R.id.tv_use).text = name
    }

    fun btnAdd(view: View) {
        val equipmentNumber = findViewById<EditText>(R.id.et_equipment_number).text.toString().trim()
        val use=findViewById<TextView>(R.id.tv_use).text.toString().trim()
        // The equipment number is checked before the use. Each failure shows a toast and returns
        // before any confirmation dialog.
        if (equipmentNumber.isEmpty()){
            Toast.makeText(this, "请输入设备编号", Toast.LENGTH_SHORT).show()
            return
        }
        if (use.isEmpty()){
            Toast.makeText(this, "请选择用途", Toast.LENGTH_SHORT).show()
            return
        }
        UIUtils.showDialog(this, message = "确定要添加该设备？", confirmClickListener = DialogInterface.OnClickListener { dialog, which ->
            showDialog()
            // use type: 1 when the chosen use is rental, otherwise 2
            HttpManager.addEquipment(equipmentNumber,exhibitionId,if(use.contains("出租"))1 else 2,equipment.id,roomId)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@AddExhibitionCartActivity) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            Toast.makeText(this@AddExhibitionCartActivity, "添加成功", Toast.LENGTH_SHORT).show()
                            // RESULT_OK is set before finish() so the launching screen receives
                            // it.
                            setResult(Activity.RESULT_OK)
                            finish()
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean = true

                        // The progress dialog opened before the request is closed on both the
                        // success path and the error path.
                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                    })
        })
    }
}
