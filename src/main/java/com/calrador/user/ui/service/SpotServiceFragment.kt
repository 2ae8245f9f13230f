/*
 * Builds the on-site service tab: a title bar without a back button and two image buttons, one
 * opening the machine-use screen and one opening the on-site operation screen. The operation
 * button passes the current exhibition's id, number id, number and a "name-number" label, all read
 * from SPUtils at click time. Listeners are attached only in onFirstVisibleToUser.
 */
package com.calrador.user.ui.service

import android.os.Bundle

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.utils.SPUtils

import com.calrador.user.R

import kotlinx.android.synthetic.main.fragment_service.*

import org.jetbrains.anko.support.v4.startActivity

class SpotServiceFragment : BaseFragment() {
    override fun contentViewId(): Int {
        return R.layout.fragment_service
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the visibility hint as soon as the fragment is created, so it counts as visible
        // even outside a pager.
        userVisibleHint = true
    }

    override fun onFirstVisibleToUser() {
        titleBar.setTitle("现场服务")
        titleBar.showLeft(false)
        iv_machine.setOnClickListener {
            startActivity<MachineUseActivity>()
        }

        iv_operate.setOnClickListener {
            // fullName joins two stored values with a dash, so name "A" and number "B" give "A-B".
            startActivity<SpotOperationActivity>(
                "exhibitionId" to SPUtils.instance().getInt("exhibitionID"),
                "exhibitionNumId" to SPUtils.instance().getInt("exhibitionNumId"),
                "exhibitionNum" to SPUtils.instance().getString("exhibitionNum"),
                "fullName" to "${SPUtils.instance().getString("exhibitionName")}-${SPUtils.instance().getString("exhibitionNum")}"
            )
        }
    }

}
