/*
 * Collects a title and content for a new memorandum, stops with a toast if either is blank, and
 * submits them through HttpManager.addMemorandum. On success it sets RESULT_OK and finishes, which
 * is what the list screen checks before it reloads. The progress dialog shown before the request
 * is dismissed on both success and error.
 */
package com.garbenor.calrador.salesman.ui.mine.memorandum

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.toast

class AddMemorandumActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acativity_add_memorandum)

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            val title = findViewById<EditText>(R.id.ed_title).text.toString().trim()
            val content = findViewById<EditText>(R.id.ed_content).text.toString().trim()
            // Both fields are trimmed first, so input of only spaces counts as empty and ends here
            // before any request is sent; the title is checked before the content.
            if (title.isEmpty()) {
                toast("请输入标题")
                return@setOnClickListener
            }
            if (content.isEmpty()) {
                toast("请输入内容")
                return@setOnClickListener
            }
            // The dialog opened here is closed in both onSuccess and onError, so every outcome of
            // the request ends it.
            showDialog()
            HttpManager.addMemorandum(title, content)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@AddMemorandumActivity) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            toast("添加成功")
                            // The caller started this screen for a result; a failed or abandoned
                            // add leaves the result unset, so the caller does not reload.
                            setResult(Activity.RESULT_OK)
                            finish()
                            this@AddMemorandumActivity.dismissDialog()
                        }

                        override fun isShowToast(): Boolean = true

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            this@AddMemorandumActivity.dismissDialog()
                        }
                    })
        }


    }
}
