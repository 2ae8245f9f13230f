/*
 * Shows a two-column grid of equipment from the server, either light or heavy, chosen by the
 * intent extra "isLight", and on tap starts CreateMachineOrderActivity with the chosen item and
 * exhibition details read from SPUtils. getData fills the equipments list that the adapter wraps,
 * so the grid only changes through that list and notifyDataSetChanged. A heavy item first asks for
 * confirmation in a TipDialog, while a light item starts the order screen at once.
 */
package com.calrador.user.ui.service

import android.support.v7.widget.GridLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.user.R
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Equipment
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.service.adapter.EquipmentAdapter
import kotlinx.android.synthetic.main.activity_light_equipment.*
import org.jetbrains.anko.bundleOf

class ChooseEquipmentActivity : TransparentStatusBarActivity() {
    /**
     * Passed as the second argument to getEquipmentList; ChooseHeavyTypeActivity puts the tapped
     * heavy type's id here, and it is 0 when the extra is missing.
     */
    private val heavyId: Int by lazy {
        intent.getIntExtra("id", 0)
    }
    /**
     * Set on each item tap and read again in the dialog's onOk, so it holds the last tapped item
     * when the user confirms.
     */
    var name: String = "";
    /**
     * Defaults to true, so a launch without this extra lists light equipment.
     */
    internal val isLight: Boolean by lazy {
        intent.getBooleanExtra("isLight", true)
    }
    val equipments = arrayListOf<Equipment>()
    /**
     * Wraps the same equipments instance, so new data must be added to that list, not assigned as
     * a new one.
     */
    internal val adapter: EquipmentAdapter by lazy {
        EquipmentAdapter(equipments)
    }
    var equipmentId: Int = 0;
    override fun setContentView(): Int {
        return R.layout.activity_light_equipment
    }

    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            equipmentId = equipments[position].id
            name = equipments[position].name
            // Joins the two stored values with a dash, e.g. "Hall" and "3" give "Hall-3".
            val fullName = SPUtils.instance().getString("exhibitionName") + "-" + SPUtils.instance().getString("exhibitionNum")
            val exhibitionId = SPUtils.instance().getInt("exhibitionID")
            val exhibitionNumId = SPUtils.instance().getInt("exhibitionNumId")
            val needPay = SPUtils.instance().getBoolean("needPay")
            // Heavy equipment can only be booked, so the user confirms first
            if (!isLight) {
                TipDialog().apply {
                    arguments = bundleOf("msg" to "该设备只能预约使用，不能即时使用\n您确定要提交吗？ ")
                    setCallback(object : TipDialog.OnClickCallback {
                        override fun onOk() {
                            CreateMachineOrderActivity.start(this@ChooseEquipmentActivity, equipmentId, name, isLight, fullName, exhibitionId, exhibitionNumId, needPay)
                        }

                        override fun onCancel() {

                        }

                    })
                }.show(supportFragmentManager, "tip")
                // Leaves the listener here, so a heavy item opens the order screen only from onOk.
                return@setOnItemClickListener
            }
            CreateMachineOrderActivity.start(this@ChooseEquipmentActivity, equipmentId, name, isLight, fullName, exhibitionId, exhibitionNumId, needPay)

        }
    }

    override fun initView() {
        title = if (isLight) "轻型设备" else "重型设备"
        rv_equipment.layoutManager = GridLayoutManager(this, 2)
        rv_equipment.adapter = adapter
        getData()
    }

    private fun getData() {
        val activity = this
        // The category is 1 for light and 2 for heavy, sent with heavyId and the stored exhibition
        // id.
        HttpManager.getEquipmentList(if (isLight) 1 else 2, heavyId, SPUtils.instance().getInt("exhibitionID"))
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<Equipment>>(activity) {
                    override fun onSuccess(msg: String?, data: ArrayList<Equipment>?) {
                        data?.let {
                            // Appends without clearing; getData runs only once, from initView.
                            equipments.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                        // Runs even when data is null, so the loading dialog closes on any
                        // success.
                        activity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        activity.dismissDialog()
                    }
                })
    }
}
