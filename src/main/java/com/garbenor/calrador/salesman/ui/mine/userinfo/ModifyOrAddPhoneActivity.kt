/*
 * Screen for editing an existing phone number or adding a new one, with the mode, starting number
 * and id read lazily from the launching intent. In edit mode the field is prefilled, and on commit
 * the trimmed input is checked with isValidPhone. A confirmation dialog is shown, and only its
 * positive button sends HttpManager.ddOrUpdatePhone, with phoneId when editing or 0 when adding.
 * Success returns RESULT_OK and closes the screen.
 */
package com.garbenor.calrador.salesman.ui.mine.userinfo

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.isValidPhone
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import kotlinx.android.synthetic.main.activity_modify_or_add.*

class ModifyOrAddPhoneActivity : TitleActivity() {

    // 1 edits an existing number, anything else adds a new one
    val type: Int by lazy { intent.getIntExtra("type", 1) }
    // Nullable, and only shown when type is 1.
    private val phone: String? by lazy { intent.getStringExtra("phone") }
    // Defaults to 0, which is also the id the add path sends.
    val phoneId: Int by lazy { intent.getIntExtra("phoneId", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_or_add)
        if (type == 1) {
            tv_phone.setText(phone)
        }
        title = if (type == 1) "修改手机号" else "添加手机号"
        btn_commit.setOnClickListener {
            // This local shadows the phone property, so the request carries the edited, trimmed
            // text rather than the intent extra.
            val phone = tv_phone.text.toString().trim()
            if (!phone.isValidPhone()) {
                Toast.makeText(this@ModifyOrAddPhoneActivity, "请输入正确的电话号码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Nothing is sent until the user confirms; the negative button has no listener, so
            // cancelling leaves the screen unchanged.
            CustomDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要${if (type == 1) "修改" else "添加"}开始该手机号码吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        val request = if (type == 1) HttpManager.ddOrUpdatePhone(phoneId, phone) else HttpManager.ddOrUpdatePhone(0, phone)
                        request.defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@ModifyOrAddPhoneActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                // The result is set before finish so that the starting activity
                                // receives RESULT_OK.
                                setResult(Activity.RESULT_OK)
                                finish()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            // The base handling runs first, and then the screen stays open, so the
                            // user can retry.
                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }
                        })
                    }.create().show(supportFragmentManager)

        }
    }
}
