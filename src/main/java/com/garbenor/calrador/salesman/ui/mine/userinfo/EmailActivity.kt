/*
 * Lets the user change the stored email address. The field is pre-filled from the cached user in
 * AppConfig. On tap, the trimmed input is validated and the user must confirm in a dialog. Only
 * then is updateMailbox sent. On success the cached user's mailbox is overwritten so other screens
 * read the new value, and the activity closes. The showDialog/dismissDialog pair brackets the
 * request on both the success and error paths.
 */
package com.garbenor.calrador.salesman.ui.mine.userinfo

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.isValidEmail
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import kotlinx.android.synthetic.main.activity_email.*

class EmailActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email)
        // The initial text is whatever mailbox the cached user already holds.
        tv_email.setText(AppConfig.getInstance().user.mailbox)
        btn_commit.setOnClickListener {
            val email = tv_email.text.toString().trim()
            if (!email.isValidEmail()) {
                Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            UIUtils.showDialog(this@EmailActivity,
                    message = "您确定要修改该邮箱吗？",
                    confirmClickListener = DialogInterface.OnClickListener { dialog, which ->
                        showDialog()
                        // The request uses the email captured when the button was pressed, not the
                        // field's text at confirm time.
                        HttpManager.updateMailbox(email).defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@EmailActivity) {
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        Toast.makeText(this@EmailActivity, "修改成功", Toast.LENGTH_SHORT).show()
                                        // The local copy is updated only after the server reports
                                        // success, so a failed request leaves the cached mailbox
                                        // unchanged.
                                        AppConfig.getInstance().user.mailbox = email
                                        this@EmailActivity.finish()
                                        this@EmailActivity.dismissDialog()
                                    }

                                    override fun isShowToast(): Boolean = true

                                    override fun onError(code: Int, msg: String) {
                                        super.onError(code, msg)
                                        this@EmailActivity.dismissDialog()
                                    }
                                })
                    })
        }
    }
}
