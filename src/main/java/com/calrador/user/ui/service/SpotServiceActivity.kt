/*
 * Entry screen for on-site services with two image buttons. One opens MachineUseActivity. The
 * other opens SpotOperationActivity with exhibition details read from saved preferences.
 */
package com.calrador.user.ui.service

import android.widget.ImageView
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.startActivity

class SpotServiceActivity:TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_service
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.iv_machine).setOnClickListener { startActivity<MachineUseActivity>() }
        findViewById<ImageView>(R.id.iv_operate).setOnClickListener {
            // Passes the ID saved under "exhibitionID". The full name is joined as "name-number"
            // from two separately stored strings.
            startActivity<SpotOperationActivity>("exhibitionId" to SPUtils.instance().getInt("exhibitionID")
                    ,"exhibitionNumId" to SPUtils.instance().getInt("exhibitionNumId")
                    ,"exhibitionNum" to SPUtils.instance().getString("exhibitionNum")
                    ,"fullName" to (SPUtils.instance().getString("exhibitionName")+"-" + SPUtils.instance().getString("exhibitionNum")))
        }
    }

    override fun initView() {
        title = "现场服务"
    }
}
