/*
 * Shows four image buttons, each of which opens MakeBeforeOrderActivity with a different integer
 * "type" extra, from 1 to 4, so the next screen can tell which button was tapped. The layout id
 * comes from setContentView, and the click wiring is done in initClick.
 */
package com.calrador.user.ui.home

import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_choose_company.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class ChooseCompanyActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_choose_company
    }


    override fun initClick() {
        iv_debang.onClick {
            // All four buttons share the "type" key, so each needs its own value.
            startActivity<MakeBeforeOrderActivity>("type" to 1)
        }

        iv_shunfeng.onClick {
            startActivity<MakeBeforeOrderActivity>("type" to 2)
        }

        iv_jd.onClick {
            startActivity<MakeBeforeOrderActivity>("type" to 3)
        }

        iv_huayu.onClick {
            startActivity<MakeBeforeOrderActivity>("type" to 4)
        }
    }

    override fun initView() {
        setTitle("选择服务商")

    }
}
