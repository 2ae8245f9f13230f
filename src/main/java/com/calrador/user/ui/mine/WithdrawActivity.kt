/*
 * Shows a withdrawal screen that loads the user's balance once, refreshes the bank card list on
 * every resume, and submits a withdrawal request. getData fills money, which both the fill-all
 * button and the submit checks read. getCards and onActivityResult share cardId and hasChoose: a
 * card picked in the chooser sets hasChoose, so later refreshes keep it instead of resetting to
 * the first card. Submitting needs a loaded balance above zero and a nonzero cardId.
 */
package com.calrador.user.ui.mine

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.BankCard
import com.calrador.user.network.entity.UserInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.dialog.TipDialog
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class WithdrawActivity : TransparentStatusBarActivity() {

    /**
     * Read lazily from SPUtils on first use; the generated getter is renamed to spUserId.
     */
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }


    override fun setContentView(): Int {
        return R.layout.activity_withdraw
    }

    override fun initClick() {
        tv_card.setOnClickListener {
            // Always opens the chooser with request code 1; when the label still shows the
            // add-card text, the bind screen is also started on top of it.
            startActivityForResult<ChooseCardActivity>(1)
            if (tv_card.text == "添加银行卡") {
                startActivity<BindCardActivity>()
            }
        }
        tv_all.setOnClickListener {
            // Fills the field with the whole loaded balance, so it shows 0.0 until getData
            // succeeds.
            et_money.setText(money.toString())
        }
        btn_action.setOnClickListener {
            // Checks run in this order, each stopping at the first failure: balance, card,
            // parsable amount, then amount against balance. With money 100.0, "abc" fails parsing
            // and "150" fails the last check.
            if (money <= 0) {
                toast("当前余额不足,无法提现")
                return@setOnClickListener
            }
            if (cardId == 0) {
                toast("请设置提现银行卡")
                return@setOnClickListener
            }
            val m = et_money.text.toString()
            if (m.toDoubleOrNull() == null) {
                toast("请输入提现金额")
                return@setOnClickListener
            }
            if (m.toDouble() > money) {
                toast("提现金额不能大于当前余额")
                return@setOnClickListener
            }
            HttpManager.withdraw(userId, cardId, m.toDouble()).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    override fun onSuccess(msg: String?, data: Any?) {
                        // On success an alert-style TipDialog is shown, and confirming it closes
                        // this screen.
                        data as JsonObject?
                        val dialog = TipDialog()
                        dialog.arguments =
                            bundleOf("msg" to "您的提现申请已经提交成功！", "isAlert" to true)
                        dialog.setCallback(object : TipDialog.OnClickCallback {
                            override fun onOk() {
                                finish()
                            }

                            override fun onCancel() {

                            }
                        })
                        dialog.show(supportFragmentManager, "tip")
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })

        }
    }

    /**
     * Stays 0.0 until getData succeeds, so submitting before then stops at the balance check.
     */
    private var money = 0.0
    override fun initView() {
        setTitle("提现")
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so a card bound on another screen shows up when the user comes
        // back.
        getCards()
    }

    private fun getData() {
        HttpManager.userInfo(userId).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    data as UserInfo?
                    data?.let {
                        money = it.balance
                        // The hint shows the balance, while the field itself stays empty.
                        et_money.hint = "可提现${it.balance}元"

                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    private fun getCards() {
        HttpManager.getBankCards(userId).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    data as ArrayList<BankCard>?
                    data?.let {
                        // An empty list clears the selection and hasChoose, so cardId 0 blocks
                        // submitting.
                        if (it.isEmpty()) {
                            tv_card.text = "添加银行卡"
                            cardId = 0
                            hasChoose = false
                        } else {
                            // A card the user picked in the chooser is kept; otherwise the first
                            // card is used.
                            if (!hasChoose) {
                                tv_card.text =
                                    "${it[0].bankName}（${it[0].bankNum.substring(it[0].bankNum.length - 4)}）"
                                cardId = it[0].id
                            }
                        }
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    /**
     * 0 means no card is selected; the submit check treats it as unset.
     */
    private var cardId = 0
    private var hasChoose = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is not checked; any OK result with data takes the name and id extras,
        // and the id falls back to 0.
        if (resultCode == Activity.RESULT_OK && data != null) {
            hasChoose = true
            tv_card.text = data.getStringExtra("name")
            cardId = data.getIntExtra("id", 0)
        }
    }
}
