package com.calmelin.appstore.lib

import com.calmelin.appstore.Host
import com.calmelin.appstore.widget.ZmjImageLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebApiTest {
    private val webApi get() = ZmjWebApi(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        Host.server
    }

    @Test
    fun searchSendsPageKeyLabelsAndFileEndingByName() {
        val api = webApi.resourceWebApi
        assertEquals(listOf("像素勇者"), api.searchResource(1, 1, ZmjResourceOrder.ResName, "像素", "", ".apk").map { it.resName })
        assertEquals(listOf("方块消消乐"), api.searchResource(1, 1, ZmjResourceOrder.ResName, "", "益智", ".apk").map { it.resName })
        assertEquals(2, api.searchResource(1, 2, ZmjResourceOrder.ResName, "", "", ".apk").size)
        assertTrue(api.searchResource(1, 1, ZmjResourceOrder.ResName, "", "", ".zip").isEmpty())
        assertEquals(listOf("城市夜景"), api.searchPicture(1, ZmjImageOrder.Rate, "夜景").map { it.resName })
    }

    @Test
    fun detailOfAnUnknownCodeIsNull() {
        assertNull(webApi.resourceWebApi.getResDetail("NOPE"))
    }

    @Test
    fun randomPicturesStayWithinTheImageLevel() {
        val api = webApi.resourceWebApi
        api.imgLevel = ZmjImageLevel.Guest
        val codes = (1..12).map { api.getRandPictureCode(360, 640) }.toSet()
        assertTrue(codes.isNotEmpty() && codes.all { it == "P2001" || it == "P2002" })
    }

    @Test
    fun downloadedFilesTakeTheNameTheServerGives() {
        val api = webApi.resourceWebApi
        val dir = RuntimeEnvironment.getApplication().cacheDir
        assertEquals("P2003.png", api.downloadToFile(api.getPictureUrl("P2003"), dir)!!.name)
    }

    @Test
    fun aWrongPasswordKeepsNoAccountAndIpv6OffReachesTheOtherHosts() {
        val user = webApi.userWebApi
        val error = runCatching { user.loginWith("bob", "nope") }.exceptionOrNull()
        assertEquals("账号或密码错误", error?.message)
        assertEquals("", user.localAccount)

        user.useIpv6 = false
        assertTrue(user.loginWith("bob", "bob456"))
        assertEquals("bob", user.localAccount)
        assertEquals("鲍勃", user.userInfo!!.nickName)
        assertEquals(1, webApi.resourceWebApi.searchResource(1, 1, ZmjResourceOrder.ResName, "赛道", "", ".apk").size)
    }
}
