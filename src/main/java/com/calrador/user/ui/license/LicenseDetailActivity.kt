/*
 * Loads one license record by the "id" intent extra, shows its fields, admission time and a QR
 * code, and offers sharing and navigation to the venue. initView adds the share button and then
 * calls getData. The detail request's success handler fills the views and only then wires the
 * action button, whose confirm path sends a second request for route lines. The lazily created id,
 * tip dialog and share dialog are shared across these paths, and every success and error handler
 * ends with dismissDialog.
 */
package com.calrador.user.ui.license

import android.view.View
import android.widget.TextView
import cn.sinata.amaplib.GPSNaviActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.toTime
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.NaviLatLng
import com.facebook.drawee.view.SimpleDraweeView
import com.share.utils.ShareUtils
import com.garbenor.calrador.salesman.utils.QrCodeUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.calrador.user.ExhibitionApp
import com.calrador.user.R
import com.calrador.user.dialog.ChooseLineDialog
import com.calrador.user.dialog.ShareLicenseDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.NavigationData
import com.calrador.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class LicenseDetailActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_license_detail

    override fun initClick() {
    }

    override fun initView() {
        title = "证件详情"
        // Tapping the title bar's right button shows the lazily built share dialog under the tag
        // "share".
        titleBar!!.addRightButton("分享", 0, View.OnClickListener {
            shareLicenseDialog.show(supportFragmentManager, "share")
        })
        // The request starts once per initView call, and the views stay unfilled until it
        // succeeds.
        getData()

    }

    /**
     * The value is read on first use, by getData or the share URL, and is 0 when the intent has no
     * "id" extra.
     */
    internal val id by lazy { intent.getIntExtra("id", 0) }

    /**
     * One instance is reused, and each tap on the action button replaces its arguments and
     * callback before showing it.
     */
    internal val tipDialog by lazy { TipDialog() }

    private val shareLicenseDialog by lazy {
        ShareLicenseDialog().apply {
            setCallback {
                // The chosen label selects the platform: "QQ" gives QQ, "微信" gives WEIXIN, and any
                // other label falls through to WEIXIN_CIRCLE. The link is SHARE_LICENSE_URL with
                // the id appended as text, so id 42 adds "42".
                ShareUtils.share(
                    this@LicenseDetailActivity, when (it) {
                        "QQ" ->
                            SHARE_MEDIA.QQ
                        "微信" ->
                            SHARE_MEDIA.WEIXIN
                        else ->
                            SHARE_MEDIA.WEIXIN_CIRCLE
                    }, getString(R.string.share_license_detail), "布撤展车辆进馆证", Apis.SHARE_LICENSE_URL + this@LicenseDetailActivity.id, object : UMShareListener {
                        // All four listener callbacks are empty, so the share result, cancellation
                        // and errors are ignored here.
                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                        }

                        override fun onResult(p0: SHARE_MEDIA?) {
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }

                    }
                )
            }
        }
    }

    private fun getData() {
        HttpManager.licenseDetail(id).defaultScheduler().subscribe(object : ResultDataSubscriber<License>(this) {
            override fun onSuccess(msg: String?, data: License?) {
                val detail = data
                // If the data is null, no view is filled and the action button gets no listener,
                // but dismissDialog below still runs.
                if (detail != null) {
                    findViewById<TextView>(R.id.tv_company_name).text = "公司名称：${detail.companyName}"
                    findViewById<TextView>(R.id.tv_name).text = "展会名称：${detail.exhibitionName}"
                    findViewById<TextView>(R.id.tv_exhibition_num).text = "展馆号：${detail.venueShopName}"
                    findViewById<TextView>(R.id.tv_exhibition_point).text = "展位号：${detail.boothNumber}"
                    // State 2 with an estimated time of 0 shows a dash. Otherwise a state below 4
                    // formats estimatedAdmissionTime and a state of 4 or more formats
                    // admissionTime. State 2 with a nonzero estimate therefore still shows the
                    // estimate.
                    if (detail.state == 2&&detail.estimatedAdmissionTime == 0L)
                        findViewById<TextView>(R.id.tv_in_time).text = "进馆时间：——"
                    else
                        findViewById<TextView>(R.id.tv_in_time).text = "进馆时间：${
                        (if (detail.state < 4) {
                            detail.estimatedAdmissionTime
                        } else {
                            detail.admissionTime
                        }).toTime("yyyy-MM-dd HH:mm")
                        }"
                    findViewById<TextView>(R.id.tv_code).text = "证件码:${detail.id}"
                    findViewById<TextView>(R.id.tv_guide).text = detail.trafficGuide

                    // The first parameter keeps its default value
                    val qrCode = QrCodeUtils.createQrCodeString(qrType = "1", id = detail.id.toString())

                    // The QR content comes from query type "1" and the record id, and it is drawn
                    // as a 100dp square image with no logo bitmap.
                    findViewById<SimpleDraweeView>(R.id.iv_qr_code).setImageBitmap(
                        CodeUtils.createImage(qrCode, dip(100), dip(100), null)
                    )
                    // The listener is set only after a successful load, so it captures this detail
                    // and its exhibitionId and coordinates.
                    findViewById<TextView>(R.id.tv_action).setOnClickListener {
                        // The tip dialog shows the traffic guide text as its message.
                        tipDialog.arguments = bundleOf("msg" to detail.trafficGuide)
                        tipDialog.setCallback(object : TipDialog.OnClickCallback {
                            override fun onCancel() {
                            }

                            // Confirming fetches the route lines for this exhibition, and this
                            // request has its own dismissDialog calls.
                            override fun onOk() {
                                HttpManager.getNavigationData(detail.exhibitionId).defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<ArrayList<NavigationData>>(this@LicenseDetailActivity) {
                                            override fun onSuccess(msg: String?, data: ArrayList<NavigationData>?) {
                                                val list = data
                                                if (list != null) {
                                                    // An empty list starts navigation straight from the
                                                    // app's stored position to the venue, with no
                                                    // waypoints.
                                                    if (list.isEmpty()) {
                                                        startActivity<GPSNaviActivity>(
                                                                "start" to LatLng(ExhibitionApp.lat, ExhibitionApp.lon),
                                                                "end" to LatLng(detail.lat, detail.lon)
                                                        )
                                                    } else {
                                                        val dialog = ChooseLineDialog()
                                                        // Names keep the list's order, so the index returned
                                                        // by the dialog callback selects the matching list
                                                        // entry.
                                                        val names = list.map { it.lineName }

                                                        dialog.arguments = bundleOf("names" to names)
                                                        dialog.setCallback {
                                                            // The chosen line's points become NaviLatLng
                                                            // waypoints after converting their lat and lon to
                                                            // Double.
                                                            startActivity<GPSNaviActivity>(
                                                                    "start" to LatLng(ExhibitionApp.lat, ExhibitionApp.lon),
                                                                    "end" to LatLng(detail.lat, detail.lon),
                                                                    "through" to list[it].lat.map { NaviLatLng(it.lat.toDouble(), it.lon.toDouble()) }
                                                            )
                                                        }

                                                        dialog.show(supportFragmentManager, "line")
                                                    }
                                                }
                                                // This runs whether or not the list was null.
                                                dismissDialog()
                                            }

                                            override fun onError(code: Int, msg: String) {
                                                super.onError(code, msg)
                                                dismissDialog()
                                            }

                                            override fun isShowToast() = true
                                        })
                            }
                        })
                        tipDialog.show(supportFragmentManager, "tip")
                    }
                }

                // This runs after both the filled and the null-data cases.
                dismissDialog()
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                // The base handler runs first, then the dialog is dismissed.
                dismissDialog()
            }

            // This subscriber and the route subscriber both return true here.
            override fun isShowToast() = true
        })

    }
}
