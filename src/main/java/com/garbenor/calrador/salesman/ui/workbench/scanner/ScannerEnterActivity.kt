/*
 * Shows four counts fetched from the server and two buttons that start an in-venue or out-venue
 * scan. Each of the four summary rows opens EnterVenueDetailsActivity, filtered by a type code.
 * Each button first needs camera and storage permission. It then shows ScannerVeuneFragment, whose
 * choice either opens the details list in search mode or launches CaptureActivity for a result.
 * The scanned text returns through onActivityResult, where the request code tells which button
 * started the scan and so whether CartDetailsActivity gets the out-venue flag.
 */
package com.garbenor.calrador.salesman.ui.workbench.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.SweepCodeStatic
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.ScannerVeuneFragment
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ScannerEnterActivity : TitleActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_enter)
        // Each summary row passes only its type constant under "type", without the "isSearch"
        // extra that the dialog's first option adds.
        findViewById<LinearLayout>(R.id.ll_today_in_venue).setOnClickListener {
            startActivity<EnterVenueDetailsActivity>("type" to TODAY_IN_VENUE)

        }

        findViewById<LinearLayout>(R.id.ll_today_un_out_venue).setOnClickListener {
            startActivity<EnterVenueDetailsActivity>("type" to TODAY_UN_OUT_VENUE)

        }

        findViewById<LinearLayout>(R.id.ll_today_out_venue).setOnClickListener {
            startActivity<EnterVenueDetailsActivity>("type" to TODAY_OUT_VENUE)
        }

        findViewById<LinearLayout>(R.id.ll_today_scanner_ed).setOnClickListener {
            startActivity<EnterVenueDetailsActivity>("type" to TODAY_SCANNER_ED)
        }

        findViewById<Button>(R.id.btn_in_venue).setOnClickListener {
            // The subscriber receives true only when both permissions are granted; on a denial no
            // dialog or message is shown, so the button appears to do nothing.
            RxPermissions(this).request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            val scannerVeuneFragment = ScannerVeuneFragment()
                            scannerVeuneFragment.show(supportFragmentManager, "ScannerVeuneFragment")

                            // When type is 1 this opens the in-venue details with isSearch true,
                            // when 2 it starts the scanner with request code
                            // SCANNER_TODAY_IN_VENUE, and any other value is ignored.
                            scannerVeuneFragment.setScannerVenueTypeListener(object : OnDialogItemClickListener {
                                override fun onItemSlect(type: Int, name: String) {
                                    when (type) {

                                        1 -> {
                                            startActivity<EnterVenueDetailsActivity>("type" to TODAY_IN_VENUE,"isSearch" to true)
                                        }
                                        2 -> {
                                            startActivityForResult<CaptureActivity>(SCANNER_TODAY_IN_VENUE)
                                        }
                                    }
                                }
                            })

                        }
                    }
        }

        findViewById<Button>(R.id.btn_out_venue).setOnClickListener {
            // Out-venue scanning goes ahead only when the stored exhibitionPost exists and its
            // enterLibraryAdd equals 1; a null post or any other value, such as 0, shows the
            // permission dialog and never asks for camera access.
            val exhibitionPost = AppConfig.getInstance().exhibitionPost

            if (exhibitionPost == null || exhibitionPost.enterLibraryAdd != 1) {
                UIUtils.showPermissionDialog(this)

            } else {
                RxPermissions(this).request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe {
                            if (it) {
                                val scannerVeuneFragment = ScannerVeuneFragment()
                                scannerVeuneFragment.show(supportFragmentManager, "ScannerVeuneFragment")

                                // Same dialog as the in-venue button, but both choices use the
                                // TODAY_UN_OUT_VENUE code, so a scan started here returns with
                                // SCANNER_TODAY_UN_OUT_VENUE.
                                scannerVeuneFragment.setScannerVenueTypeListener(object : OnDialogItemClickListener {
                                    override fun onItemSlect(type: Int, name: String) {
                                        when (type) {

                                            1 -> {
                                                startActivity<EnterVenueDetailsActivity>("type" to TODAY_UN_OUT_VENUE,"isSearch" to true)
                                            }
                                            2 -> {
                                                startActivityForResult<CaptureActivity>(SCANNER_TODAY_UN_OUT_VENUE)
                                            }
                                        }
                                    }
                                })

                            }
                        }
            }
        }

        loadData()
    }

    /**
     * Reloading on resume refreshes the counts when the user comes back from the details or cart
     * screens, which are started on top of this one.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // The loading dialog opened here is closed in both onSuccess and onError, so a failed
        // request does not leave it on screen.
        showDialog()
        HttpManager.getOrderQuantitativeStatistics()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<SweepCodeStatic>(this) {
                    override fun onSuccess(msg: String?, data: SweepCodeStatic?) {
                        val sweepCodeStatic = data
                        // When data is null the four TextViews keep their previous text; number1
                        // to number4 fill the rows whose ids match TODAY_IN_VENUE,
                        // TODAY_UN_OUT_VENUE, TODAY_OUT_VENUE and TODAY_SCANNER_ED, in that order.
                        sweepCodeStatic?.let {

                            findViewById<TextView>(R.id.tv_today_in_venue_count).text = it.number1.toString()
                            findViewById<TextView>(R.id.tv_today_un_out_venue_count).text = it.number2.toString()
                            findViewById<TextView>(R.id.tv_today_out_venue_count).text = it.number3.toString()
                            findViewById<TextView>(R.id.tv_today_scanner_count).text = it.number4.toString()


                        }

                        dismissDialog()
                    }


                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // super.onError runs before the dialog is dismissed, so the base subscriber
                    // sees the failure first.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }

    /**
     * 扫描返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan returns here before any check, so it shows neither a toast nor a new
        // screen.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only the two scan request codes are handled, and a null Intent is ignored without a
        // message. An empty or missing result string reaches the "无法识别" toast below.
        if (requestCode == SCANNER_TODAY_IN_VENUE || requestCode == SCANNER_TODAY_UN_OUT_VENUE) {
            if (data != null) {
                val result = data.getStringExtra("result")
                if (!result.isNullOrEmpty()) {

                    val parse = Uri.parse(result)
                    if (parse == null) {
                        Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()

                    } else {
                        // A scan is accepted only when source is "calrador", userType is "2",
                        // qrType is "1" and id is non-empty. Any other value gives the same "无法识别"
                        // toast. For example, a result of
                        // "...?source=calrador&userType=2&qrType=1&id=15" opens CartDetailsActivity
                        // with orderId 15.
                        val source = parse.getQueryParameter("source")
                        if ("calrador" == source) {
                            val userType = parse.getQueryParameter("userType")
                            if ("2" == userType) {
                                val id = parse.getQueryParameter("id")
                                val type = parse.getQueryParameter("qrType")
                                if ("1" == type && !id.isNullOrEmpty()) {
                                    // The request code, not the URI, sets the flag: code 0xA2
                                    // (162) adds isOutVenue true, while 0xA1 (161) opens the cart
                                    // with only orderId.
                                    if (requestCode == SCANNER_TODAY_UN_OUT_VENUE) {
                                        startActivity<CartDetailsActivity>("orderId" to Integer.parseInt(id),"isOutVenue" to true)

                                    } else {
                                        startActivity<CartDetailsActivity>("orderId" to Integer.parseInt(id))
                                    }

                                } else {
                                    Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                                }

                            } else {
                                Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                        }
                    }

                } else {
                    Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    /**
     * The codes 0x01 to 0x04 travel as the "type" extra to EnterVenueDetailsActivity, while 0xA1
     * and 0xA2 are request codes for startActivityForResult. Keeping the two ranges apart lets
     * onActivityResult match only the scans started from this screen.
     */
    companion object {
        /**
         * 今日进馆
         */
        const val TODAY_IN_VENUE = 0x01
        /**
         * 今日待出馆
         */
        const val TODAY_UN_OUT_VENUE = 0x02
        /**
         * 今日已出馆
         */
        const val TODAY_OUT_VENUE = 0x03

        /**
         * 今日已扫码
         */
        const val TODAY_SCANNER_ED = 0x04

        /**
         * 今日进馆 扫描二维码
         */
        const val SCANNER_TODAY_IN_VENUE = 0xA1
        /**
         * 今日待出馆 扫描二维码
         */
        const val SCANNER_TODAY_UN_OUT_VENUE = 0xA2
    }

}
