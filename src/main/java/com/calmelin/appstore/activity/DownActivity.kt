/*
 * Shows the download service's tasks under three tabs. onCreate binds the service with the
 * activity's class name as the intent action. Once connected, the service's messages appear as
 * dialogs and tab 0 is filled; onDestroy removes that binding name and then unbinds. Each tab
 * switch rebuilds the adapter's list from the service's tasks.
 */
package com.calmelin.appstore.activity

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.ProgressBar
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.calmelin.appstore.databinding.ActivityDownBinding
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.service.ApkDownloadService
import com.calmelin.appstore.service.ApkDownloadServiceBinding
import com.calmelin.appstore.service.ApkServiceTask
import kotlin.math.roundToInt

class DownActivity : AppCompatActivity() {
    lateinit var webApi: ZmjWebApi
    private lateinit var binding: ActivityDownBinding
    private lateinit var adapter: TaskAdapter
    var serviceBinding: ApkDownloadServiceBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        webApi = ZmjWebApi(this)
        binding = ActivityDownBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 绑定下载服务
        val intent = Intent(this, ApkDownloadService::class.java)
        // The class name sent as the action is the same key that onDestroy passes to
        // removeBinding.
        intent.action = localClassName
        bindService(intent, apkDownloadConnection, BIND_AUTO_CREATE)
        // 标签绑定数据
        adapter = TaskAdapter(this)
        binding.adwTlLocal.addOnTabSelectedListener(tabSelectedListener)
        binding.adwGvContent.adapter = adapter
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            showTab(tab?.position ?: 0)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) { }
        override fun onTabReselected(tab: TabLayout.Tab?) { }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.adwTlLocal.removeOnTabSelectedListener(tabSelectedListener)
        // 解绑下载服务
        serviceBinding?.service?.removeBinding(localClassName)
        unbindService(apkDownloadConnection)
    }

    private val apkDownloadConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            serviceBinding = service as ApkDownloadServiceBinding
            serviceBinding!!.onMessage = {
                runOnUiThread {
                    AlertDialog.Builder(this@DownActivity).setMessage(it).show()
                }
            }
            // The list is first filled here, once the service is reachable; a tab chosen before
            // that shows an empty list.
            showTab(0)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBinding = null
        }
    }

    /**
     * Starts the task for this file code or gets the one already running. Each progress value is
     * rounded onto the bar, and the second callback refreshes the whole list.
     */
    fun setListener(task: ApkServiceTask, bar: ProgressBar) {
        serviceBinding?.service?.startOrGetTask(task.fileCode, {
            runOnUiThread {
                bar.post { bar.progress = it.roundToInt() }
            }
        }, {
            runOnUiThread {
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun showTab(id: Int) {
        // Without a service the list is rebuilt from no tasks and ends up empty.
        val tasks = serviceBinding?.service?.listTasks() ?:  listOf()
        adapter.getDowns().clear()
        // Tab 0 keeps running work, meaning a future not done or a download not complete. Tab 1
        // keeps local files not yet installed, and any other index keeps installed ones.
        if(id == 0){
            adapter.getDowns().addAll(tasks.filter { (it.future != null && !it.future!!.isDone) || (it.download != null && !it.download!!.complete) })
        } else if(id == 1){
            adapter.getDowns().addAll(tasks.filter { it.local != null && !it.local!!.installed })
        } else {
            adapter.getDowns().addAll(tasks.filter { it.local != null && it.local!!.installed })
        }
        adapter.notifyDataSetChanged()
    }
}
