/*
 * Collects a name, bank name, card number and ID number, checks them in that order, and submits
 * them with the stored user id through HttpManager.addCards. The action button is disabled while
 * the request runs. An error turns it back on, while success shows a TipDialog whose OK button
 * closes the screen.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidIdCard

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_bind_card.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.toast

class BindCardActivity : TransparentStatusBarActivity() {


    /**
     * Read once from SPUtils on first use and cached by lazy; the getter is exposed to the JVM
     * under the name spUserId.
     */
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }

    override fun setContentView(): Int {
        return R.layout.activity_bind_card
    }

    override fun initClick() {
        btn_action.setOnClickListener {
            val name = et_name.text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入姓名")
                return@setOnClickListener
            }
            val bankName = et_bank_name.text.toString().trim()
            if (bankName.isEmpty()) {
                toast("请输入开户行名称")
                return@setOnClickListener
            }
            // The card number is not trimmed, and only its length is checked, whatever the
            // characters are: 15 characters are rejected, and 16 or more pass.
            val bankNumber = et_number.text.toString()
            if (bankNumber.length < 16) {
                toast("请输入正确的银行卡号")
                return@setOnClickListener
            }
            val id = et_id_card.text.toString()
            if (!id.isValidIdCard()) {
                toast("请输入正确的身份证号")
                return@setOnClickListener
            }
            // Disabled before the request so that repeated taps cannot send duplicate submissions;
            // only onError turns it back on.
            btn_action.isEnabled = false
            HttpManager.addCards(userId, name, bankName, bankNumber, id).defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@BindCardActivity) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            TipDialog().apply {
                                arguments = bundleOf("msg" to "您的银行卡已经绑定成功！！")
                                callback = object : TipDialog.OnClickCallback {
                                    override fun onOk() {
                                        finish()
                                    }

                                    override fun onCancel() {
                                    }
                                }
                            }.show(supportFragmentManager, "tip")
                            // dismissDialog is called on both the success and error paths. After
                            // success the button stays disabled, and leaving the screen depends on
                            // the dialog's OK button.
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            btn_action.isEnabled = true
                            dismissDialog()
                        }
                    })

        }
    }

    override fun initView() {
        setTitle("提现")
    }
}
