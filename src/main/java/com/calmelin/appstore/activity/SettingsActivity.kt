/*
 * Shows the signed-in account's details and app settings, and hands network work to a ten-thread
 * pool created in onCreate, posting each result back with runOnUiThread. updateWith fills the text
 * views from a ZmjUser or null and, when there is a cover, queues loadIcon on the pool. loadIcon
 * writes the downloaded image into the cache and saves its path in userWebApi.userIconPath, which
 * onCreate reads to show the stored icon on the next start. The two switches write straight into
 * userWebApi, and onDestroy stops the pool.
 */
package com.calmelin.appstore.activity

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.calmelin.appstore.R
import com.calmelin.appstore.databinding.ActivitySettingsBinding
import com.calmelin.appstore.dialog.LoginDialog
import com.calmelin.appstore.dialog.MyOrdersDialog
import com.calmelin.appstore.lib.ZmjUser
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.widget.BMWidget
import com.calmelin.appstore.widget.ZmjWallpaperAdapter
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class SettingsActivity : AppCompatActivity() {
    /**
     * Set up in onCreate and stopped in onDestroy; the order lookup and icon downloads run on it
     * so network calls stay off the main thread.
     */
    private lateinit var executor: ScheduledExecutorService
    /**
     * Built in onCreate with this activity, then passed to LoginDialog together with the executor.
     */
    lateinit var webApi: ZmjWebApi
    private lateinit var binding: ActivitySettingsBinding

    /**
     * Creates the Icons folder under the cache dir on each call; the mkdir result is ignored, so
     * an existing folder is fine.
     */
    private fun getIconCacheDir(): File =
        File(cacheDir, "Icons").apply {
            mkdir()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        enableEdgeToEdge()
        setContentView(binding.root)
        executor = Executors.newScheduledThreadPool(10)
        webApi = ZmjWebApi(this)
        binding.fssTvName.setOnClickListener {
            // The first callback gets a Boolean, and only on true refreshes the view from
            // webApi.userInfo on the main thread; the second only shows a message dialog.
            LoginDialog(
                this, webApi, executor,
                {
                    if (it) {
                        runOnUiThread {
                            updateWith(webApi.userInfo)
                            binding.fssBtLogout.visibility = View.VISIBLE
                        }
                    }
                },
                {
                    AlertDialog.Builder(this).setMessage("暂不支持APP微信登录功能，可以先登录网站账户").show()
                }
            ).show()
        }
        binding.fssTvBeVip.setOnClickListener {
            AlertDialog.Builder(this).setMessage("暂不支持APP会员功能，可以到蓝鲸软件社小部件中或者到网站上开通VIP，然后重新登录一下").show()
        }
        binding.fssLlReward.setOnClickListener {
            AlertDialog.Builder(this).setMessage("暂不支持APP充值，可以到蓝鲸软件社小部件中充值或者到网站上进行充值，然后重新登录一下").show()
        }
        binding.fssLlOrder.setOnClickListener {
            // An empty order list is thrown as an exception so it takes the same catch path, which
            // shows its message in a dialog.
            executor.submit {
                try {
                    val myOrders = webApi.userWebApi.getMyOrders()
                    if (myOrders.isEmpty()) {
                        throw Exception("没有订单")
                    }
                    runOnUiThread {
                        MyOrdersDialog(
                            this, myOrders
                        ).show()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    runOnUiThread {
                        AlertDialog.Builder(this).setMessage(e.message).show()
                    }
                }
            }
        }
        binding.fssLlLevel.setOnClickListener {
            AlertDialog.Builder(this).setMessage(
                "等级越高能浏览的内容越多，不过大部分手游已经展示，只有极少数手游没有展示，VIP与否已经不重要了，图区的大部分内容需要VIP才能浏览，小部件是独立的，其可以访问的内容可自定义设置，小部件的缓存可以在图区的缓存选项卡中查看。"
            ).show()
        }
        binding.fssLlWarring.setOnClickListener {
            AlertDialog.Builder(this).setMessage(
                "使用时请注意，如果ipv6开启后内容不显示或提示错误，尝试关闭ipv6后重新打开尝试。下载时请注意1G以上的游戏下载安装时是记流量费的，流量费可以充值，1元=1G，10元=10G以此类推，使用Ipv6时不计费，尽可能的使用ipv6。为了不让充值记录丢失所以充值时请先登录！未成年人请在家长的监护下充值！"
            ).show()
        }
        binding.fssLlWidget.setOnClickListener {
            // Ids of every BMWidget instance currently placed on the home screen; with none, a
            // help dialog is shown and nothing else happens.
            val widgetIds =
                AppWidgetManager.getInstance(this).getAppWidgetIds(
                    ComponentName(
                        this, BMWidget::class.java
                    )
                )
            if (widgetIds.isEmpty()) {
                AlertDialog.Builder(this).setMessage(
                    "没有可激活的小部件，你可以先到手机的桌面上长按然后选择添加小部件，在其中找到蓝鲸小部件，拖动到桌面上来添加壁纸和画报切换管理小部件，这个小部件可以从服务器获取美图来自动或智能、手动等方式来切换壁纸和画报，功能定制化程度高，假如小部件点击没有反应时可以使用该功能来重新激活没有反应的所有小部件，一般是不会发生的。"
                ).show()
                return@setOnClickListener
            }
            // A fresh ZmjWallpaperAdapter per widget id redraws its views, resets its button
            // intents and its alarm.
            widgetIds.forEach {
                ZmjWallpaperAdapter(this, it).apply {
                    updateViews()
                    updateButtonIntent()
                    updateAlarm()
                }
            }
            AlertDialog.Builder(this).setMessage("小部件已经全部激活！虽然收藏列表和其他列表数显示为0，但是内容没有丢失。").show()
        }
        binding.fssScIpv6.setOnCheckedChangeListener { buttonView, isChecked ->
            webApi.userWebApi.useIpv6 = isChecked
        }
        binding.fssScAutoLogin.setOnCheckedChangeListener { buttonView, isChecked ->
            webApi.userWebApi.autoLogin = isChecked
        }
        // Initial states are set after the listeners are attached; if a switch does change here,
        // its listener only writes back the value just read.
        binding.fssScIpv6.isChecked = webApi.userWebApi.useIpv6
        binding.fssScAutoLogin.isChecked = webApi.userWebApi.autoLogin
        // Shows the icon file saved by an earlier loadIcon right away, before updateWith may
        // replace it.
        if (webApi.userWebApi.userIconPath.isNotEmpty()) {
            binding.fssIvIcon.setImageURI(Uri.fromFile(File(webApi.userWebApi.userIconPath)))
        }
        updateWith(webApi.userInfo)
        binding.fssBtLogout.visibility = if (webApi.userInfo == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Logs out, hides this button and resets every field through updateWith(null).
        binding.fssBtLogout.setOnClickListener {
            webApi.userWebApi.logOut()
            binding.fssBtLogout.visibility = View.GONE
            updateWith(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts running tasks and drops queued ones, such as a pending icon
        // download.
        executor.shutdownNow()
    }

    fun updateWith(info: ZmjUser?) {
        // With a null info, the templates below print the text "null" for each value, because
        // info?.x yields null.
        binding.fssTvName.text = info?.nickName ?: "点击登录"
        binding.fssTvLevel.text = "等级: ${info?.siteLevel}"
        binding.fssTvDate.text = "会员到期: ${info?.surLastDate}"
        binding.fssTvAmount.text = "累计消费: ${info?.totalAmount}"
        binding.fssTvStat.text = "剩余流量: ${info?.downStatStr}"
        binding.fssTvSubStat.text = "剩余${info?.downStatStr}"
        // A null user or empty cover restores the default drawable; otherwise the download runs on
        // the pool.
        if (info == null || info.cover.isEmpty()) {
            binding.fssIvIcon.setImageResource(R.drawable.ic_account)
        } else {
            executor.submit {
                loadIcon(info)
            }
        }
    }

    // Downloads the user's cover, replaces the cached icon file and shows it.
    private fun loadIcon(user: ZmjUser) {
        // An empty cover gives a null bitmap, so the stored icon and view are left as they are.
        val bitmap = user.cover.length.let {
            if (it == 0) {
                return@let null
            }
            webApi.resourceWebApi.getBitmapFromUrl(user.cover)
        }
        if (bitmap != null) {
            // The previous file is deleted before the new one is written, so only the latest icon
            // is kept at the stored path.
            if (webApi.userWebApi.userIconPath.isNotEmpty()) {
                val oldIcon = File(webApi.userWebApi.userIconPath)
                if (oldIcon.exists()) {
                    oldIcon.delete()
                }
            }
            val iconCacheDir = getIconCacheDir()
            // A new 36-character random name each time, so a new icon never overwrites a file
            // being read.
            val file =
                File(iconCacheDir, webApi.resourceWebApi.getRandomStr(36) + ".png")
            // use closes the stream even if compress fails; the quality value has no effect for
            // PNG, which is lossless.
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                it.flush()
            }
            // Stored so the next onCreate can show this icon without downloading it.
            webApi.userWebApi.userIconPath = file.absolutePath
            // The view is set on the main thread because loadIcon runs on the pool.
            runOnUiThread {
                binding.fssIvIcon.setImageBitmap(bitmap)
            }
        }
    }
}
