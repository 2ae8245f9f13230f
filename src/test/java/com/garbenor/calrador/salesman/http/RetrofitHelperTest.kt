package com.garbenor.calrador.salesman.http

import com.calrador.testing.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrofitHelperTest {

    @Test
    fun staffApiReachesTheSameServer() {
        TestServer.start()

        val result = RetrofitHelper.api.getCarTypeList().blockingFirst()

        assertEquals(0, result.code)
        assertEquals(listOf("4.2米厢式货车", "9.6米厢式货车"), result.data!!.map { it.name })
    }
}
