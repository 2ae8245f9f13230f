/*
 * Lets the user edit one text value and hand it back to the screen that opened it. The caller
 * passes the current text in "name" and a "type" from 0 to 3. The type picks the title and the
 * input limits, and type 3 also gets an ID-card check. Tapping the right title button checks the
 * text and returns it under "data" with RESULT_OK.
 */
package com.calrador.user.ui.mine

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.Toast
import cn.sinata.xldutils.utils.isValidIdCard
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity

class NicknameActivity : TransparentStatusBarActivity() {

    /**
     * Read once, on first access in initView; the declared type is non-null, so the caller must
     * supply this extra.
     */
    private val name: String by lazy {
        intent.getStringExtra("name")
    }
    private val type: Int by lazy {
        // Defaults to 0, so an intent without the extra gets the first title and no extra limits.
        intent.getIntExtra("type", 0)
    }

    override fun setContentView(): Int {
        return R.layout.activity_nickname
    }

    override fun initClick() {
    }

    override fun initView() {

        setTitle(
            when (type) {
                0 -> "姓名"
                1 -> "联系电话"
                2 -> "常用地址"
                3 -> "身份证"
                else -> ""
            }
        )

        // Checks run in order: empty text is rejected for every type, then only type 3 is checked
        // as an ID card; either failure keeps the screen open.
        titleBar.addRightButton("确定", onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val et = findViewById<EditText>(R.id.et_name)
                val string = et.text.toString()
                if (string.isEmpty()) {
                    Toast.makeText(
                        this@NicknameActivity,
                        "请输入内容",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (type == 3 && !string.isValidIdCard()) {
                    Toast.makeText(
                        this@NicknameActivity,
                        "请输入正确的身份证",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The result reuses the launching intent, so the caller gets its own extras back
                // along with "data".
                setResult(RESULT_OK, intent.putExtra("data", string))
                finish()
            }
        })

        findViewById<EditText>(R.id.et_name).setText(name)
        // Puts the cursor after the prefilled text; it must follow setText, because the index is
        // checked against the current text.
        findViewById<EditText>(R.id.et_name).setSelection(name.length)


        if (type == 1) {
            findViewById<EditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_PHONE
            // Assigning filters replaces any filters already set rather than adding to them.
            findViewById<EditText>(R.id.et_name).filters =
                arrayOf(InputFilter.LengthFilter(11))
        }

        if (type == 2) {
            findViewById<EditText>(R.id.et_name).filters =
                arrayOf(InputFilter.LengthFilter(50))
        }

        if (type == 3) {

            findViewById<EditText>(R.id.et_name).inputType =
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            findViewById<EditText>(R.id.et_name).filters =
                arrayOf(InputFilter.LengthFilter(18))
            // Limits the keys to the characters in the id_card string resource, on top of the
            // 18-character limit.
            findViewById<EditText>(R.id.et_name).keyListener =
                DigitsKeyListener.getInstance(getString(R.string.id_card))
        }
    }
}
