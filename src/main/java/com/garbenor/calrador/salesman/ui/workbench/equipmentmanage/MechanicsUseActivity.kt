/*
 * Offers two ways to rent equipment for the room passed in the launching intent. Light equipment
 * opens the equipment list directly, while heavy equipment first shows a confirmation dialog and
 * only then opens the heavy-equipment type screen. Both child screens receive the room and a type
 * constant. When either child returns RESULT_OK, this screen returns RESULT_OK to its own caller
 * and closes, so a completed selection passes back up the chain.
 */
package com.garbenor.calrador.salesman.ui.workbench.equipmentmanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import cn.sinata.xldutils.activity.TitleActivity

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog

import org.jetbrains.anko.startActivityForResult

/**
 * 力学的租赁 轻型设备 重型设备
 */
class MechanicsUseActivity : TitleActivity() {
    /**
     * Read lazily, so the extra is only fetched the first time a button tap uses it.
     */
    val room: Room by lazy {
        intent.getParcelableExtra<Room>("room")
    }

    companion object {
        /**
         * Passed as the "type" extra so the child screens can tell the light and heavy flows
         * apart.
         */
        const val LIGHT_EQUIPMENT = 1//轻型设备
        const val HEAVY_EQUIPMENT = 2//重型设备
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mechanics_use)
        findViewById<TextView>(R.id.tv_light_equipment).setOnClickListener {
            startActivityForResult<EquipmentListActivity>(1321, "room" to room, "type" to LIGHT_EQUIPMENT)
        }
        findViewById<TextView>(R.id.tv_heavy_equipment).setOnClickListener {
            // The dialog's positive button is the only path to the heavy-equipment screen; closing
            // the dialog any other way starts nothing.
            CustomDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("叉车吊车的租赁只能用于组装")
                    .setPositiveButton("确定", { dialog, which ->
                        startActivityForResult<HeavyEquipmentTypeActivity>(1322, "room" to room, "type" to HEAVY_EQUIPMENT)
                    })
                    .create()
                    .show(supportFragmentManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child keeps this screen open so the user can pick again.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only these two request codes, matching the launches above, close the screen; any other
        // result is ignored.
        if (requestCode == 1321 || requestCode == 1322) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
