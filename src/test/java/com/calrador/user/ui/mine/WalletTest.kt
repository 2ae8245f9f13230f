/*
 * Tests the wallet's money flows: Alipay recharge, withdrawal to a bank card, and the wallet's
 * record list. Recharge is driven through RechargeActivity with PayTask answering with the code
 * answerForTest set, and the balance grows only after the 9000 answer. The withdrawal test
 * registers a card through HttpManager, withdraws from WithdrawActivity once its amount checks
 * pass, then opens WalletActivity to see the record and the new balance.
 */
package com.calrador.user.ui.mine

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.alipay.sdk.app.PayTask
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * Resets the Alipay answer to 6001 after each test so a 9000 set in one test doesn't carry
     * into the next.
     */
    @After
    fun cancelPayments() = PayTask.answerForTest("6001")

    @Test
    fun rechargeGrowsTheBalanceOnlyWhenAlipayAnswersPaid() {
        val user = loggedInUser(balance = 5.0)
        val activity = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        assertEquals("请输入充值金额", activity.findViewById<EditText>(R.id.et_money).hint.toString())
        // A lone decimal point gives no amount, so the Alipay click raises the 请输入正确的金额 toast.
        activity.findViewById<EditText>(R.id.et_money).setText(".")
        activity.findViewById<TextView>(R.id.tv_ali).performClick()
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_money).setText("200")

        activity.findViewById<TextView>(R.id.tv_ali).performClick()
        waitFor { false }
        // The first real attempt doesn't pay, so the balance stays 5 and no success toast appears.
        assertEquals(5.0, user.get("balance").asDouble, 0.001)
        assertNotEquals("充值成功", ShadowToast.getTextOfLatestToast())

        PayTask.answerForTest("9000")
        activity.findViewById<TextView>(R.id.tv_ali).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "充值成功" }
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast())
        // The starting 5 plus the 200 recharged gives 205.
        assertEquals(205.0, user.get("balance").asDouble, 0.001)
    }

    @Test
    fun withdrawalToTheUsersCardMovesTheBalanceAndShowsInTheWallet() {
        val user = loggedInUser(balance = 100.0)
        val id = user.get("id").asInt
        // A card number with letters is refused with a non-zero code; the all-digit number is
        // accepted.
        assertNotEquals(0, HttpManager.addCards(id, "小明", "招商银行", "12ab", "310101199001011234").blockingFirst().code)
        assertEquals(0, HttpManager.addCards(id, "小明", "招商银行", "6225880112345678", "310101199001011234").blockingFirst().code)

        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // The screen is ready once the card row names the bank and the amount hint shows the 100.0
        // available.
        waitFor { withdraw.findViewById<TextView>(R.id.tv_card).text.startsWith("招商银行") && withdraw.findViewById<EditText>(R.id.et_money).hint.toString() == "可提现100.0元" }
        withdraw.findViewById<EditText>(R.id.et_money).setText(".")
        withdraw.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        // 150 is more than the 100 balance and is refused; 60 goes through and leaves 40.
        withdraw.findViewById<EditText>(R.id.et_money).setText("150")
        withdraw.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("提现金额不能大于当前余额", ShadowToast.getTextOfLatestToast())
        withdraw.findViewById<EditText>(R.id.et_money).setText("60")
        withdraw.findViewById<TextView>(R.id.btn_action).performClick()
        waitFor { user.get("balance").asDouble == 40.0 }
        assertEquals(40.0, user.get("balance").asDouble, 0.001)

        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        // The all filter starts checked; after tv_used is tapped, the records hold just the
        // withdrawal to the card.
        assertTrue(wallet.findViewById<CheckBox>(R.id.tv_all).isChecked)
        wallet.findViewById<TextView>(R.id.tv_used).performClick()
        waitFor { wallet.data.isNotEmpty() }
        assertEquals(listOf("提现到招商银行"), wallet.data.map { it.remark })
        // the balance is the header's tv_money, not the first row's, whichever answer came first
        val rows = wallet.findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_list).mRecyclerView
        waitFor { rows.childCount > 0 }
        val balance = wallet.findViewById<TextView>(R.id.tv_money)
        // Walks up from the found tv_money through its parents to show it isn't inside the record
        // list, whose rows use the same id.
        assertFalse(generateSequence(balance.parent) { it.parent }.any { it === rows })
        waitFor { balance.text.toString() == "40.0元" }
        assertEquals("40.0元", balance.text.toString())
        // The withdrawal record shows the 60 as a negative amount.
        assertEquals("-60.0", rows.getChildAt(0).findViewById<TextView>(R.id.tv_money).text.toString())
    }
}
