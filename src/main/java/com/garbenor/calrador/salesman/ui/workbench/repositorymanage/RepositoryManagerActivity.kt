/*
 * Runs the warehouse management screen for one room. Each entry point checks a permission flag on
 * AppConfig's exhibition post, then opens the overview, stock-out, search or room picker screen,
 * or shows a permission dialog if the flag is not set. Stock-in first asks for runtime
 * permissions, then shows a ScannerVeuneFragment that reports the user's choice to onItemSlect.
 * That choice leads to manual entry or to QR scanning. Results from the room picker and the
 * scanner come back through onActivityResult, told apart by the two request codes, and the shared
 * room field is passed to every screen opened here.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.repository.OrderStorage
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.ScannerVeuneFragment
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_repository_manager.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class RepositoryManagerActivity : TitleActivity(), OnDialogItemClickListener {

    companion object {
        /**
         * Request codes that onActivityResult uses to tell the room picker's result from the
         * scanner's result, so the two must stay distinct.
         */
        const val SELECT_ROOM = 181
        const val SCANNER = 182
    }

    /**
     * Starts from the launching intent's "room" extra and is replaced by the picker's result; it
     * stays null if that extra is absent.
     */
    var room: Room? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repository_manager)
        room = intent.getParcelableExtra("room")
        room_name.text = room?.name
        room_name.setOnClickListener {
            // Only a value of exactly 1 grants access; a null exhibitionPost or any other value
            // falls through to the permission dialog, and the same check guards the overview,
            // stock-in and search.
            if (AppConfig.instance.exhibitionPost?.warehouseList == 1) {
                startActivityForResult<RoomListActivity>(SELECT_ROOM)
            } else {
                UIUtils.showPermissionDialog(this as BaseActivity)
            }
        }
        btn_cargo_overview.setOnClickListener {
            if (AppConfig.instance.exhibitionPost?.warehouseList == 1) {
                startActivity<RepositoryCountActivity>("room" to room, "state" to 0)
            } else {
                UIUtils.showPermissionDialog(this as BaseActivity)
            }
        }
        btn_in_repository.setOnClickListener {
            if (AppConfig.instance.exhibitionPost?.warehouseList == 1) {
                // Both permissions are requested together, so the callback gets true only when
                // both are granted; on a denial nothing is shown.
                RxPermissions(this)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe {
                            if (it) {
                                val fragment = ScannerVeuneFragment()
                                fragment.show(supportFragmentManager, "ScannerVeuneFragment")
                                // The fragment reports the chosen entry type back through
                                // onItemSlect on this activity.
                                fragment.setScannerVenueTypeListener(this)
                            }
                        }
            } else {
                UIUtils.showPermissionDialog(this as BaseActivity)
            }
        }
        btn_out_repository.setOnClickListener {
            // Stock-out is gated by warehouseOutList rather than warehouseList, and passes state 2
            // where the other screens pass 0.
            if (AppConfig.instance.exhibitionPost?.warehouseOutList == 1) {
                startActivity<OutRepositoryListActivity>("room" to room, "state" to 2)
            } else {
                UIUtils.showPermissionDialog(this as BaseActivity)
            }
        }
        top_search.findViewById<TextView>(R.id.et_search).setOnClickListener {
            if (AppConfig.instance.exhibitionPost?.warehouseList == 1) {
                startActivity<QueryCargoActivity>("room" to room, "state" to 0)
            } else {
                UIUtils.showPermissionDialog(this as BaseActivity)
            }

        }
    }

    /**
     * Type 1 opens manual cargo entry, type 2 opens the scanner whose result returns under
     * SCANNER, and any other type is ignored; both branches expect room to be set because of the
     * !!.
     */
    override fun onItemSlect(type: Int, name: String) {
        when (type) {
            1 -> startActivity<CargoEntryActivity>("room" to room!!)
            2 -> startActivityForResult<CaptureActivity>(SCANNER)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK)
            return
        if (requestCode == SELECT_ROOM && data != null) {
            // The picker returns the chosen room under the same "room" key that onCreate reads,
            // and the label is refreshed to match.
            room = data.getParcelableExtra("room")
            room_name.text = room?.name
        }
        if (requestCode == SCANNER && data != null) {
            // The capture screen returns the decoded text under "result"; a null or empty value
            // stops here.
            val result = data.getStringExtra("result")
            if (result == null || result.isEmpty()) {
                toast("无法识别")
                return
            }
            val uri = Uri.parse(result)
            if (uri == null) {
                toast("无法识别")
                return
            }
            // App QR codes carry source, userType, qrType and id query parameters;
            // anything else is treated as a mail number
            val source = uri.getQueryParameter("source")
            // Only an app code with source "calrador", userType "2", qrType "3" and an integer id
            // opens cargo entry directly. Every other app code shows the unrecognised toast. Codes
            // without that source are looked up as a mail number.
            if ("calrador" == source) {
                val userType = uri.getQueryParameter("userType")
                if ("2" == userType) {
                    val orderId = uri.getQueryParameter("id")
                    val qrType = uri.getQueryParameter("qrType")
                    if ("3" == qrType) {
                        // For example, an id of "42" gives 42 and opens entry, while "abc" gives
                        // null and falls through to the toast below.
                        val id = orderId?.toIntOrNull()
                        if (id != null) {
                            startActivity<CargoEntryActivity>("room" to room!!, "orderId" to id)
                            return
                        }
                    }
                    toast("无法识别")
                } else {
                    toast("无法识别")
                }
            } else {
                // The progress dialog shown here is dismissed in both the success and the error
                // callback.
                showDialog()

                // The whole scanned text is sent as the mail number, not just one part of the URI.
                HttpManager.getOrderDetailByMailNo(result)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<OrderStorage>(this as BaseActivity) {
                            override fun onSuccess(msg: String?, data: OrderStorage?) {
                                data
                                // The server order's id becomes orderId; if data is null, the
                                // extra is passed as null.
                                startActivity<CargoEntryActivity>("room" to room!!, "orderId" to data?.id)
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                // The base error handling runs first, and then the progress dialog
                                // is closed.
                                super.onError(code, msg)
                                dismissDialog()
                            }
                        })
            }

        }
    }
}
