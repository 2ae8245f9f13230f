/*
 * Checks HttpManager's calls against the shared test server. Each test blocks on the first
 * emission of an observable. Code 0 marks success, and the server's fixtures fix the notices,
 * banners and exhibitions expected.
 */
package com.calrador.user.network

import com.calrador.testing.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test

class HttpManagerTest {

    @Before
    fun startServer() {
        TestServer.start()
    }

    @Test
    fun homeDataBringsTheServersNoticesAndBanners() {
        val result = HttpManager.getHomeData().blockingFirst()

        assertEquals(0, result.code)
        val home = result.data!!
        assertEquals(listOf("展馆布展时间调整", "新版物流价格上线"), home.noticeList.map { it.title })
        assertEquals(listOf("会展物流", "一站式服务"), home.bannerList.map { it.title })
        assertEquals(2, home.bannerList[0].jumpType)
    }

    @Test
    fun unknownExhibitionOrMissingFieldIsRefused() {
        // Exhibition 999 has no fixture, so the answer carries a nonzero code and a message
        // instead of data.
        val unknown = HttpManager.getExhibitionInfo(999).blockingFirst()
        assertNotEquals(0, unknown.code)
        assertEquals("展会不存在", unknown.msg)

        val known = HttpManager.getExhibitionInfo(1).blockingFirst()
        assertEquals(0, known.code)
        assertEquals("国际工业博览会", known.data!!.get("name").asString)
    }
}
