/*
 * Lets the user pick a region and type a detailed address, then hands both back to the caller as
 * an activity result. The "from" extra only chooses the title. Tapping tv_place opens
 * RegionActivity with request code 999 and passes the current title. The province, city and
 * district it returns are stored here and shown joined in tv_place. The title-bar confirm button
 * requires both a region and an address. It then returns the three regions plus the trimmed
 * address with RESULT_OK and finishes.
 */
package com.garbenor.calrador.salesman.ui.publics.address

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.sinata.xldutils.activity.TitleActivity

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.region.Region

import kotlinx.android.synthetic.main.activity_logistics_address.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

class LogisticsAddressActivity : TitleActivity() {

    /**
     * A missing extra falls back to FORM_SENDER. A value outside 1 to 4 matches no branch in
     * onCreate, so no title is set.
     */
    private val from by lazy { intent.getIntExtra("from", FORM_SENDER) }

    companion object {
        const val FORM_SENDER = 1
        const val FORM_CONSIGNEE = 2
        const val FORM_TRANSPORT_START = 3
        const val FORM_TRANSPORT_END = 4
    }

    private var province: Region? = null
    private var city: Region? = null
    private var district: Region? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics_address)
        when (from) {
            FORM_SENDER -> setTitle("选择寄件地址")
            FORM_CONSIGNEE -> setTitle("选择收件地址")
            FORM_TRANSPORT_START -> setTitle("选择始发地")
            FORM_TRANSPORT_END -> setTitle("选择目的地")
        }
        // Because a non-empty title is passed, RegionActivity shows that fixed title instead of
        // switching between province, city and district labels.
        tv_place.setOnClickListener {
            AnkoInternals.internalStartActivityForResult(this, RegionActivity::class.java, 999, arrayOf("title" to titleBar.titleView.text.toString()))
        }
        titleBar.addRightButton("确定", onClickListener = View.OnClickListener {
            val address = et_address.text.toString().trim()
            val place = tv_place.text.toString().trim()
            // The region is checked before the address, so when both are empty only the region
            // prompt is shown.
            if (place.isEmpty()) {
                toast("请选择区域")
                return@OnClickListener
            }

            if (address.isEmpty()) {
                toast("请输入详细地址")
                return@OnClickListener
            }
            val intent = Intent()
            intent.putExtra("province", province)
            intent.putExtra("city", city)
            intent.putExtra("district", district)
            intent.putExtra("address", address)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, such as backing out of RegionActivity, keeps the previous regions and
        // tv_place text.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 999 && data != null) {
            province = data.getParcelableExtra("province")
            city = data.getParcelableExtra("city")
            district = data.getParcelableExtra("district")
            // The names are joined with no separator. For example, "A", "B" and "C" display as
            // "ABC".
            tv_place.text = "${province?.name}${city?.name}${district?.name}"
        }
    }
}
