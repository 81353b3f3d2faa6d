/*
 * Shows one game's details, looked up by a code passed in the launching intent, lets the user post
 * comments on it, and starts download, install and launch of its APKs through a bound download
 * service. onCreate binds the service, reads the code and finishes at once if it is missing, then
 * builds the thread pool, web API and two list adapters before loading the detail. Network calls
 * run on the pool and their results are posted back with runOnUiThread. The service binding
 * arrives asynchronously, so download, install and launch calls do nothing until it has connected.
 */
package com.calmelin.appstore.activity

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.calmelin.appstore.installApk
import com.calmelin.appstore.startApplication
import com.calmelin.appstore.databinding.ActivityGameDetailBinding
import com.calmelin.appstore.lib.LocalApkInfo
import com.calmelin.appstore.lib.ZmjResourceDetail
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.service.ApkDownloadService
import com.calmelin.appstore.service.ApkDownloadServiceBinding
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

class GameDetailActivity : AppCompatActivity() {
    var serviceBinding: ApkDownloadServiceBinding? = null
    private val apkDownloadConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            serviceBinding = service as ApkDownloadServiceBinding
            // Service messages are shown as dialogs; moving to the UI thread lets the service call
            // this from any thread.
            serviceBinding!!.onMessage = { msg ->
                runOnUiThread {
                    AlertDialog.Builder(this@GameDetailActivity)
                        .setMessage(msg)
                        .show()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBinding = null
        }
    }

    private lateinit var binding: ActivityGameDetailBinding
    lateinit var webApi: ZmjWebApi
    lateinit var executor: ScheduledExecutorService
    private lateinit var gameCode: String
    private var gameDetail: ZmjResourceDetail? = null
    private var updateFuture: Future<*>? = null
    private lateinit var commAdapter: CommAdapter
    private lateinit var downAdapter: DownAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameDetailBinding.inflate(this.layoutInflater)
        enableEdgeToEdge()
        setContentView(binding.root)

        val intent = Intent(this, ApkDownloadService::class.java)
        // The class name is placed in the intent's action and the same string is passed to
        // removeBinding in onDestroy, so the two must stay equal.
        intent.action = this.localClassName
        // Binding happens before the game code check, so even a screen that finishes early has a
        // connection that onDestroy unbinds.
        bindService(intent, apkDownloadConnection, BIND_AUTO_CREATE)
        //获取游戏代码
        gameCode = this.intent?.getStringExtra(gameDetailParamName_gameCode) ?: ""
        // A missing extra becomes an empty string, so both a null and an empty code close the
        // screen before the executor exists.
        if (gameCode.isEmpty()) {
            finish()
            return
        }
        executor = Executors.newScheduledThreadPool(10)
        webApi = ZmjWebApi(this)
        commAdapter = CommAdapter(this)
        downAdapter = DownAdapter(this)
        binding.gdLvComm.adapter = commAdapter
        binding.gdLvDown.adapter = downAdapter

        binding.gdTl.addOnTabSelectedListener(tabSelectedListener)
        binding.gdIvSend.setOnClickListener {
            val commContent = binding.gdEtComm.text.toString()
            binding.gdEtComm.setText(null)
            binding.gdEtComm.clearFocus()
            // The input is cleared and unfocused before this check, so pressing send with no text
            // still resets the field.
            if (commContent.isEmpty())
                return@setOnClickListener
            executor.submit {
                try {
                    val comm = webApi.resourceWebApi.pubComm(gameCode, commContent)
                    // A null result is turned into an exception so the same catch block reports it
                    // in a dialog.
                    if (comm != null) {
                        runOnUiThread {
                            commAdapter.append(comm)
                        }
                    } else
                        throw Exception("评论跑飞了。。。")
                } catch (e: Throwable) {
                    e.printStackTrace()
                    runOnUiThread {
                        AlertDialog.Builder(this)
                            .setMessage(e.message)
                            .show()
                    }
                }
            }
        }
        updateGameDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceBinding?.service?.removeBinding(this.localClassName)
        unbindService(apkDownloadConnection)
        // Cancelling with true interrupts a detail load that is still running.
        updateFuture?.cancel(true)
        // the executor is not created when the activity finishes early without a game code
        if (::executor.isInitialized)
            executor.shutdownNow()
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab counts as position 0. Position 0 shows the detail text, 1 shows the HTML
            // text, and 2 shows the comment list together with its input row.
            val position = tab?.position ?: 0
            binding.gdTvDetail.visibility = if (position == 0) View.VISIBLE else View.GONE
            binding.gdTvHtml.visibility = if (position == 1) View.VISIBLE else View.GONE
            binding.gdLvComm.visibility = if (position == 2) View.VISIBLE else View.GONE
            binding.gdLlComm.visibility = if (position == 2) View.VISIBLE else View.GONE
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Does nothing unless the service is connected and the APK is marked installed.
     */
    fun launchApk(apk: LocalApkInfo) {
        serviceBinding?.service?.let {
            if (apk.installed)
                startApplication(apk, it)
        }
    }

    /**
     * Asks the service to start or reuse the task for this file code. Progress 12.345 is shown as
     * "12.35%". On completion the view is relabelled for install, re-enabled, and installation
     * starts. Returns false when the service is not connected or gives back no task.
     */
    fun startDown(res: ResFileTask, view: TextView): Boolean {
        res.task = serviceBinding?.service?.startOrGetTask(res.res.fileCode,
            { progress ->
                runOnUiThread {
                    view.text = String.format(Locale.CHINA, "%.2f", progress) + "%"
                }
            },
            {
                runOnUiThread {
                    view.text = "安装"
                    view.isEnabled = true
                    startInstall(res)
                }
            }
        )
        return res.task != null
    }

    fun startInstall(res: ResFileTask) {
        // Installation runs only when the task has local info with a save path and the service is
        // connected.
        res.task?.local?.savePath?.let { _ ->
            serviceBinding?.service?.let {
                installApk(res.task!!.local!!, it)
            }
        }
    }

    /**
     * Cancels any earlier load before submitting a new one, so only the latest result fills the
     * screen. gameDetail is stored even when the lookup returns null.
     */
    private fun updateGameDetail() {
        updateFuture?.cancel(true)
        updateFuture = executor.submit {
            val detail = webApi.resourceWebApi.getResDetail(gameCode)
            gameDetail = detail
            if (detail != null) {
                runOnUiThread {
                    // A screen closed since then has shut its executor down, and shows nothing.
                    if (executor.isShutdown) return@runOnUiThread
                    binding.gdTvTitle.text = detail.resInfo!!.resName
                    val gd = detail.resInfo!!.gameInfo!!
                    binding.gdTvDetail.text =
                        "标签：${gd.labelsText}" +
                                "\r\n游戏引擎：${gd.engine}" +
                                "\r\n游戏作者：${gd.developer}" +
                                "\r\n游戏发布者：${gd.publisher}" +
                                "\r\n语言：${gd.languages}" +
                                "\r\n最新版本：${gd.lastVersion}" +
                                "\r\n更新状态：${gd.updateStatue}" +
                                "\r\n视图游戏：${gd.isVNGame}" +
                                "\r\nVR游戏：${gd.isVRGame}"
                    // The comment list is replaced, not appended to, so reloading does not
                    // duplicate comments.
                    commAdapter.replace(detail.commList)
                    // The download list is refilled in place, one ResFileTask per APK, and the
                    // adapter is then told to redraw.
                    downAdapter.getDowns().clear()
                    downAdapter.getDowns().addAll(detail.apk.map { x -> ResFileTask(x) })
                    downAdapter.notifyDataSetChanged()
                    // The image adapter shares this executor, so its work stops when the screen
                    // shuts the pool down.
                    binding.gdRlvImages.adapter = ImageRCAdapter(this, executor, webApi, detail.imageList)
                    binding.gdTvHtml.text = detail.htmlDetail

                    // The cover is fetched in a separate task after the text is filled, so the
                    // details appear without waiting for the image.
                    executor.submit {
                        val bmp = webApi.resourceWebApi.getBitmapFromUrl(detail.resInfo!!.cover)
                        if (bmp != null) {
                            runOnUiThread { binding.gdIvBack.setImageBitmap(bmp) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Callers must put the game code under this intent extra key; onCreate reads it from there.
 */
const val gameDetailParamName_gameCode = "gameDetailParamName_gameCode"
