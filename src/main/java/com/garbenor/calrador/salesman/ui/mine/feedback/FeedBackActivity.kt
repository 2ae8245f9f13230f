/*
 * Collects feedback text, asks the user to confirm it, then sends it with a user id and user type
 * through HttpManager.addFeedBack. The user type comes from the "type" extra, defaulting to 1. The
 * user id comes from the "userId" extra, defaulting to the logged-in user's id held in AppConfig.
 * A success shows a toast and closes the screen, while an error keeps it open with the text still
 * entered.
 */
package com.garbenor.calrador.salesman.ui.mine.feedback

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils

class FeedBackActivity : TitleActivity() {
    private val userType by lazy {
        intent.getIntExtra("type", 1)
    }
    @get:JvmName("extraUserId") private val userId by lazy {
        // The default argument is evaluated before getIntExtra runs, so AppConfig's user is read
        // even when the extra is present.
        intent.getIntExtra("userId", AppConfig.getInstance().user.userId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_content)
            // Trimming makes whitespace-only input count as empty, so it is rejected with a toast
            // before any dialog appears.
            val content = text.text.toString().trim()
            if (content.isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            UIUtils.showDialog(
                this, message = "你确定要提交该反馈内容吗"
                , confirmClickListener = DialogInterface.OnClickListener { _, _ ->
                    showDialog()
                    // The request is sent only from the confirm button's listener, so cancelling
                    // the dialog sends nothing.
                    HttpManager.addFeedBack(
                        content, userId,
                        userType
                    ).defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@FeedBackActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {

                                val jsonObject = data
                                Toast.makeText(this@FeedBackActivity, "提交成功", Toast.LENGTH_SHORT).show()
                                // On success the activity finishes, and the feedback cannot be
                                // submitted again from this screen.
                                finish()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                // The screen stays open on failure, so the user can retry with the
                                // same text.
                                dismissDialog()
                            }
                        })
                })
        }
    }
}
