/*
 * Checks the server's payment rules through HttpManager alone: paying from the balance, buying a
 * coupon with points, whether a coupon applies, and paying an order twice.
 */
package com.calrador.user.ui.mine

import com.calrador.testing.TestServer
import com.calrador.user.network.HttpManager
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayRulesTest {

    @Test
    fun balancePaymentNeedsEnoughMoneyAndACouponMustApply() {
        // A balance of 50 against a price of 80 makes the first balance payment fail; 100 points
        // buy one coupon and leave 0, too few for a second.
        val user = loggedInUser(balance = 50.0, integral = 100)
        val userId = user.get("id").asInt
        val order = TestServer.start().store.insert("transOrders", JsonObject().apply {
            addProperty("userId", userId)
            addProperty("state", 1)
            addProperty("price", 80.0)
        })
        val orderId = order.get("id").asInt

        assertEquals("余额不足", HttpManager.payByBalance(orderId, 1).blockingFirst().msg)
        val coupon = HttpManager.getCoupon(1, userId).blockingFirst()
        assertEquals(0, coupon.code)
        assertEquals(0, user.get("integral").asInt)
        assertEquals("积分不足", HttpManager.getCoupon(1, userId).blockingFirst().msg)
        // The coupon just bought is not in the usable list for this 80 order, so quoting the pay
        // info with it is refused.
        assertEquals(emptyList<Int>(), HttpManager.getCoupons(1, userId, 1, 1, 80.0).blockingFirst().data!!.map { it.id })
        assertEquals("优惠券不可用", HttpManager.getPayInfo(orderId, 1, 1, coupon.data!!.get("id").asInt).blockingFirst().msg)

        // Writing the stored user object directly changes what the server sees; 100 minus the 80
        // price leaves 20, and the order moves to state 2.
        user.addProperty("balance", 100.0)
        assertEquals(0, HttpManager.payByBalance(orderId, 1).blockingFirst().code)
        assertEquals(20.0, user.get("balance").asDouble, 0.001)
        assertEquals(2, order.get("state").asInt)
        assertEquals("订单已支付", HttpManager.payByBalance(orderId, 1).blockingFirst().msg)
    }
}
