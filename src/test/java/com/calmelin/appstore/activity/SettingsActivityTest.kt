package com.calmelin.appstore.activity

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.calmelin.appstore.Host
import com.calmelin.appstore.R
import com.calmelin.appstore.dialog.LoginDialog
import com.calmelin.appstore.dialog.MyOrdersDialog
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.widget.BMWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private lateinit var activity: SettingsActivity
    private val webApi get() = ZmjWebApi(RuntimeEnvironment.getApplication())
    private val name get() = activity.findViewById<TextView>(R.id.fss_tv_name).text.toString()

    @Before
    fun start() {
        Host.server
        activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        Host.idle()
    }

    @Test
    fun loginDialogLogsInWithTheServersAnswerAndLogoutClears() {
        click(R.id.fss_tv_name)
        val dialog = ShadowDialog.getLatestDialog() as LoginDialog
        val account = dialog.findViewById<EditText>(R.id.dlo_et_account)
        val password = dialog.findViewById<EditText>(R.id.dlo_et_password)
        dialog.findViewById<View>(R.id.dlo_bt_web_login).performClick()
        Host.idle()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.dlo_iv_show_password).performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT, password.inputType)
        dialog.findViewById<View>(R.id.dlo_iv_show_password).performClick()
        assertTrue(password.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD > 0)

        account.setText("alice")
        password.setText("wrong")
        dialog.findViewById<View>(R.id.dlo_bt_web_login).performClick()
        Host.waitFor { Host.latestMessage() == "账号或密码错误" }
        assertTrue(dialog.isShowing)

        password.setText("alice123")
        dialog.findViewById<View>(R.id.dlo_bt_web_login).performClick()
        Host.waitFor { name == "爱丽丝" && webApi.userWebApi.userIconPath.isNotEmpty() }
        assertFalse(dialog.isShowing)
        assertTrue(File(webApi.userWebApi.userIconPath).exists())
        assertEquals("剩余流量: 2.00GB", activity.findViewById<TextView>(R.id.fss_tv_stat).text.toString())
        assertEquals("alice", webApi.userWebApi.localAccount)
        // the password is kept for the next login, but not as its text
        assertEquals("alice123", webApi.userWebApi.localPassword)
        val saved = activity.getSharedPreferences("com.calmelin.appstore.pref_zmj_webapi", 0).getString("localPassword", "")!!
        assertFalse(saved.isEmpty() || saved.contains("alice123"))

        activity.recreate()
        click(R.id.fss_bt_logout)
        assertEquals("点击登录", name)
        assertEquals(null, webApi.userInfo)
    }

    @Test
    fun myOrdersListsTheAccountsOrdersOrSaysThereAreNone() {
        webApi.userWebApi.loginWith("alice", "alice123")
        click(R.id.fss_ll_order)
        Host.waitFor { ShadowDialog.getLatestDialog() is MyOrdersDialog }
        val orders = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.dos_lv_orders).adapter
        val rows = (0 until orders.count).map { orders.getView(it, null, null)!! }
        assertEquals(listOf("充值会员", "订阅资源", "充值流量"), rows.map { it.findViewById<TextView>(R.id.doi_tv_pay_type).text.toString() })
        assertEquals("资源:赛道狂飙", rows[1].findViewById<TextView>(R.id.doi_tv_pay_content).text.toString())
        assertTrue(rows.all { it.findViewById<TextView>(R.id.doi_tv_statue).text.toString() == "未支付" })

        webApi.userWebApi.loginWith("bob", "bob456")
        click(R.id.fss_ll_order)
        Host.waitFor { Host.latestMessage() == "没有订单" }
    }

    @Test
    fun switchesWriteTheSettingsAndInfoRowsShowTheirDialogs() {
        activity.findViewById<SwitchCompat>(R.id.fss_sc_ipv6).isChecked = false
        activity.findViewById<SwitchCompat>(R.id.fss_sc_auto_login).isChecked = false
        assertFalse(webApi.userWebApi.useIpv6)
        assertFalse(webApi.userWebApi.autoLogin)

        click(R.id.fss_ll_level)
        assertTrue(Host.latestMessage()!!.startsWith("等级越高"))
        click(R.id.fss_ll_warring)
        assertTrue(Host.latestMessage()!!.startsWith("使用时请注意"))
        click(R.id.fss_ll_widget)
        assertTrue(Host.latestMessage()!!.startsWith("没有可激活的小部件"))
        val widgets = AppWidgetManager.getInstance(activity)
        val id = shadowOf(widgets).createWidget(BMWidget::class.java, R.layout.b_m_widget)
        click(R.id.fss_ll_widget)
        assertTrue(Host.latestMessage()!!.startsWith("小部件已经全部激活！"))
        assertEquals(1, shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        assertEquals("定5 壁纸 网图3 藏0", shadowOf(widgets).getViewFor(id).findViewById<TextView>(R.id.wg_tv_statue).text.toString())
    }
}
