/*
 * Screen that sends the user on to equipment selection: the light option opens
 * ChooseEquipmentActivity straight away, while the heavy option first shows a TipDialog and opens
 * ChooseHeavyTypeActivity only after the user confirms it.
 */
package com.calrador.user.ui.service

import android.widget.ImageView
import com.calrador.user.R
import com.calrador.user.dialog.TipDialog
import com.calrador.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class MachineUseActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_machine_use
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.iv_light).onClick {
            // Passes isLight = true as an intent extra.
            startActivity<ChooseEquipmentActivity>("isLight" to true)
        }
        findViewById<ImageView>(R.id.iv_heavy).onClick {
            val dialog = TipDialog()
            // Values put in fragment arguments are kept if the system recreates the dialog.
            dialog.arguments = bundleOf("msg" to "叉车吊车的租赁只能用于组装", "oneBtn" to true)
            dialog.setCallback(object :TipDialog.OnClickCallback {
                override fun onOk() {
                    startActivity<ChooseHeavyTypeActivity>()
                }

                // Cancelling does nothing, so the user stays on this screen.
                override fun onCancel() {
                }

            })
            dialog.show(supportFragmentManager, "tip")
        }
    }

    override fun initView() {
        setTitle("机力使用")
    }

}
