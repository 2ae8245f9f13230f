/*
 * Binds a bank card on BindCardActivity for a logged-in user and checks that a short number is
 * refused. On ChooseCardActivity it then picks the card, reads the name handed back and deletes
 * the card. owned() counts the user's cards in the server's bankCards list to confirm that each
 * step took effect.
 */
package com.calrador.user.ui.mine

import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.calrador.testing.TestServer
import com.calrador.user.R
import com.calrador.user.ui.home.row
import com.calrador.user.ui.home.tapRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BankCardTest {

    @Test
    fun cardBoundOnItsScreenIsListedAndCanBeDeleted() {
        val userId = loggedInUser().get("id").asInt
        val cards = TestServer.start().store.list("bankCards")
        // Counts only this user's cards, so cards of other users in the same store don't affect
        // the checks.
        fun owned() = cards.count { it.asJsonObject.get("userId").asInt == userId }
        val bind = Robolectric.buildActivity(BindCardActivity::class.java).setup().get()
        assertEquals("请输入银行卡号", bind.findViewById<EditText>(R.id.et_number).hint.toString())
        bind.findViewById<EditText>(R.id.et_name).setText("小明")
        bind.findViewById<EditText>(R.id.et_bank_name).setText("招商银行")
        // Ten digits are refused with a toast. The sixteen-digit number entered two lines later is
        // accepted.
        bind.findViewById<EditText>(R.id.et_number).setText("6225880112")
        bind.findViewById<EditText>(R.id.et_id_card).setText("11010519491231002X")
        bind.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast())
        bind.findViewById<EditText>(R.id.et_number).setText("6225880112345678")
        bind.findViewById<TextView>(R.id.btn_action).performClick()
        // waitFor returns quietly when its 80 tries run out, so the assertEquals after it is what
        // fails if the card never arrives.
        waitFor { owned() == 1 }
        assertEquals(1, owned())

        val choose = Robolectric.buildActivity(ChooseCardActivity::class.java).setup().get()
        waitFor { choose.cards.any { it.bankNum == "6225880112345678" } }
        // the card ticked for a withdrawal is marked and handed back on 确定
        choose.tapRow(0)
        val check = choose.row(0).findViewById<ImageView>(R.id.iv_check)
        assertEquals(View.VISIBLE, check.visibility)
        assertNotNull(check.drawable)
        choose.window.decorView.withText("确定")!!.performClick()
        // The returned name is the bank name followed by the card number's last four digits, 5678.
        assertEquals("招商银行（5678）", shadowOf(choose).resultIntent.getStringExtra("name"))
        // delCard is called directly with the card's id. It asks through the "del" dialog, which
        // must be confirmed before the card is gone.
        choose.delCard(choose.cards.first { it.bankNum == "6225880112345678" }.id)
        waitFor { choose.supportFragmentManager.findFragmentByTag("del") != null }
        (choose.supportFragmentManager.findFragmentByTag("del") as DialogFragment).view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        waitFor { owned() == 0 }
        assertEquals(0, owned())
    }
}
