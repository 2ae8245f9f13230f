/*
 * Lets the user type a start or destination address and returns it to the caller as the "address"
 * extra with RESULT_OK. The isStart extra, which defaults to true, picks the title and the hint.
 */
package com.calrador.user.ui.home

import android.app.Activity
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_input_address.*
import org.jetbrains.anko.toast

class InputAddressActivity : TransparentStatusBarActivity() {

    private val isStart: Boolean by lazy { intent.getBooleanExtra("isStart", true) }

    override fun setContentView(): Int = R.layout.activity_input_address

    override fun initClick() {
        btn_action.setOnClickListener {
            val content = et_content.text.toString().trim()
            // Input that is empty after trimming, including whitespace only, is rejected with a
            // toast, and the screen stays open.
            if (content.isEmpty()) {
                toast("请输入正确地址")
                return@setOnClickListener
            }
            // The result reuses the launching intent, so its extras, such as isStart, are returned
            // along with address.
            setResult(Activity.RESULT_OK, intent.putExtra("address", content))
            finish()
        }
    }

    override fun initView() {
        setTitle(if (isStart) "始发地" else "目的地")
        if (!isStart) {
            et_content.hint = "填写目的地国家城市地址"
        }
    }
}
