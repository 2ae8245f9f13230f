/*
 * Lists heavy equipment types in a two-column grid and, on tap, opens ChooseEquipmentActivity with
 * isLight set to false and the type's id, so that screen loads heavy equipment of that type.
 * getData fetches the types through HttpManager.getHeavyTypeList into the equipments list that the
 * adapter wraps, then refreshes the grid.
 */
package com.calrador.user.ui.service

import android.support.v7.widget.GridLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Equipment
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.service.adapter.EquipmentAdapter
import kotlinx.android.synthetic.main.activity_light_equipment.*
import org.jetbrains.anko.startActivity

class ChooseHeavyTypeActivity : TransparentStatusBarActivity() {

    val equipments = arrayListOf<Equipment>()
    internal val adapter: EquipmentAdapter by lazy {
        EquipmentAdapter(equipments)
    }

    override fun setContentView(): Int {
        return R.layout.activity_light_equipment
    }

    override fun initClick() {
        // The position indexes equipments, the same list the adapter displays, so a tap maps to
        // the item shown.
        adapter.setOnItemClickListener { _, position ->
            startActivity<ChooseEquipmentActivity>(
                    "isLight" to false,
                    "id" to equipments[position].id
            )
        }
    }

    override fun initView() {
        title = "重型设备"
        rv_equipment.layoutManager = GridLayoutManager(this, 2)
        rv_equipment.adapter = adapter
        getData()
    }

    private fun getData() {
        val activity = this
        HttpManager.getHeavyTypeList()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<Equipment>>(activity) {
                    override fun onSuccess(msg: String?, data: ArrayList<Equipment>?) {
                        data?.let {
                            // A null result leaves the grid empty, but the dialog is still
                            // dismissed below.
                            equipments.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                        activity.dismissDialog()
                    }

                    // Returning true lets ResultDataSubscriber show its toast messages for this
                    // request.
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // Keeps the base class's error handling before closing the loading dialog,
                        // which would otherwise stay open after a failed request.
                        super.onError(code, msg)
                        activity.dismissDialog()
                    }
                })
    }
}
