/*
 * Collects a booth number for an exhibition room and sends it to the server after the user
 * confirms. The exhibition id, the room id and an optional existing BoothNumber come from intent
 * extras; a given BoothNumber pre-fills the input and its id goes with the request. On success the
 * activity returns RESULT_OK to its caller and closes.
 */
package com.garbenor.calrador.salesman.ui.mine.booth

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.BoothNumber
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.UIUtils

import kotlinx.android.synthetic.main.activity_add_both.*

import org.jetbrains.anko.toast

class AddBoothActivity : TitleActivity() {
    /**
     * Read once from the launching intent; 0 when the extra is absent.
     */
    val exhibitionId by lazy { intent.getIntExtra("exhibitionId", 0) }
    val roomId by lazy { intent.getIntExtra("roomId", 0) }
    /**
     * Null when opened from the list's add button, set when a list item was tapped.
     */
    val mBoothNumber by lazy { intent.getParcelableExtra<BoothNumber>("boothNumber") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_both)
        if (mBoothNumber != null) {
            et_booth_number.setText(mBoothNumber!!.boothNumber)
        }
        btn_add.setOnClickListener {
            val boothNumber = et_booth_number.text.toString().trim()
            // Input made only of spaces trims to empty and is rejected before the confirmation
            // dialog opens.
            if (boothNumber.isEmpty()) {
                toast("请输入展位号")
                return@setOnClickListener
            }
            UIUtils.showDialog(this, message = "确定要添加该展位号？", confirmClickListener = DialogInterface.OnClickListener { _, _ ->
                showDialog()
                // With no mBoothNumber the id sent is 0, so the request adds a booth instead of
                // naming an existing one.
                HttpManager.addBoothNum(exhibitionId, mBoothNumber?.id ?: 0, roomId, boothNumber)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                // MineBoothListActivity reloads its list only on RESULT_OK for
                                // request code 411.
                                setResult(Activity.RESULT_OK)
                                finish()
                                this@AddBoothActivity.dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                // The progress dialog opened before the request is closed on both
                                // the success and error paths.
                                this@AddBoothActivity.dismissDialog()
                            }
                        })
            })
        }
    }

}
