/*
 * Lets the user pick a bank card for withdrawal and hands the choice back to the calling screen.
 * Each time the screen resumes, the cards are reloaded from the server and a placeholder entry is
 * added at the end, so the last row always opens card binding. Tapping any other row marks it as
 * checked in the adapter. A long press on a real card asks for confirmation, deletes the card on
 * the server, and reloads the list. The action button returns the checked card's label and id as
 * the result.
 */
package com.calrador.user.ui.mine

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.BankCard
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.BankCardAdapter
import kotlinx.android.synthetic.main.activity_choose_bank.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ChooseCardActivity : TransparentStatusBarActivity() {
    val cards = arrayListOf<BankCard>()
    /**
     * The long-press callback reads `cards` directly, so positions line up with the list that
     * getCards rebuilds.
     */
    val adapter by lazy {
        BankCardAdapter(cards, object : BankCardAdapter.OnLongClickCallback {
            override fun onLongClick(position: Int) {
                // The last entry is the "add bank card" placeholder and cannot be deleted
                if (position != cards.lastIndex) {
                    delCard(cards[position].id)
                }
            }
        })
    }
    @get:JvmName("spUserId")
    private val userId by lazy {
        // The id is read from shared preferences once and reused for every card request during
        // this activity's life.
        SPUtils.instance().getInt("userId")
    }

    override fun setContentView(): Int {
        return R.layout.activity_choose_bank
    }

    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            if (position == cards.lastIndex) {
                startActivity<BindCardActivity>()
            } else {
                adapter.checked = position
            }
        }
        btn_action.setOnClickListener {
            // -1 means nothing is checked. getCards resets the adapter to -1 after every reload,
            // so a selection does not survive onResume.
            if (adapter.checked == -1)
                toast("请选择提现银行卡")
            else {
                setResult(
                    Activity.RESULT_OK,
                    intent.putExtra("name", "${cards[adapter.checked].bankName}（${cards[adapter.checked].bankNum.substring(cards[adapter.checked].bankNum.length - 4)}）")
                        .putExtra("id", cards[adapter.checked].id)
                )
                finish()
            }
        }
    }

    fun delCard(id: Int) {
        val tipDialog = TipDialog()
        tipDialog.arguments = bundleOf("msg" to "是否删除该银行卡？")
        tipDialog.setCallback(object : TipDialog.OnClickCallback {
            override fun onOk() {
                HttpManager.delCards(id).defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@ChooseCardActivity) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            // Reloading after a delete rebuilds the list and clears the selection.
                            getCards()
                            dismissDialog()
                        }

                        override fun isShowToast() = true

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                    })
            }

            override fun onCancel() {

            }
        })
        tipDialog.show(supportFragmentManager, "del")
    }

    override fun initView() {
        title = "选择银行卡"
        lv_card.layoutManager = LinearLayoutManager(this)
        lv_card.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        lv_card.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also shows a card that was just added in BindCardActivity.
        getCards()
    }

    fun getCards() {
        HttpManager.getBankCards(userId).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<BankCard>>(this) {
                override fun onSuccess(msg: String?, data: ArrayList<BankCard>?) {
                    // Null data keeps the old list, but the loading dialog is still dismissed.
                    if (data != null) {
                        cards.clear()
                        cards.addAll(data)
                        // The placeholder is added after the server's cards so it stays at
                        // `lastIndex`.
                        cards.add(BankCard("添加银行卡"))
                        adapter.checked = -1
                    }
                    dismissDialog()
                }

                override fun isShowToast() = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }
}
