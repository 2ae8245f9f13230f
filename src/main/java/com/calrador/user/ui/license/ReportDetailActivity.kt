/*
 * Shows one declared vehicle report loaded by id. ReportDetailSubscriber stores it in report and
 * fills the views, and the action button reopens it in MakeLicenseActivity.
 */
package com.calrador.user.ui.license

import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.CarReport
import com.calrador.user.ui.TransparentStatusBarActivity
import cn.sinata.xldutils.defaultScheduler
import kotlinx.android.synthetic.main.activity_report_detail.*
import org.jetbrains.anko.startActivity

/**
 * 已申报证件详情
 */
class ReportDetailActivity : TransparentStatusBarActivity() {

    /**
     * Falls back to 0 when the intent carries no id.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }
    var report: CarReport? = null
    override fun setContentView(): Int = R.layout.activity_report_detail

    override fun initClick() {
        btn_action.setOnClickListener {
            // report stays null until the request succeeds, so earlier taps do nothing.
            report?.let {
                startActivity<MakeLicenseActivity>("report" to it)
            }
            
        }
        
    }

    override fun initView() {
        setTitle("已申报")
        getData()
    }

    private fun getData() {
        HttpManager.reportDetail(id)
        .defaultScheduler()
        .subscribe(ReportDetailSubscriber(this, true, this, this))
    }
}
