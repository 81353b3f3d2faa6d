/*
 * Drives the home-screen widget. onUpdate sets up each placed widget through a
 * ZmjWallpaperAdapter, onReceive turns button broadcasts into JobScheduler jobs for
 * BMWidgetJobService, and onDeleted tears down each removed widget. A button broadcast is
 * recognised by its JobFunction string and appwidget id extra, and the job carries both on. Each
 * job id is a BMWidgetJobId ordinal, so each action has at most one pending job. The top-level
 * receiverManager is shared by every instance in the process.
 */
package com.calmelin.appstore.widget

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PersistableBundle

class BMWidget : AppWidgetProvider() {

    // 必须至少定义onUpdate方法，当用户向主屏添加小部件时触发，并更新初始界面
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        // 对于已布置在设备上的各个小部件，均执行此方法...
        for (appWidgetId in appWidgetIds) {
            val adapter = ZmjWallpaperAdapter(context, appWidgetId)
            adapter.updateViews()           // 刷新显示
            adapter.updateButtonIntent()    // 刷新按钮的点击跳转方案
            adapter.updateAlarm()           // 刷新定时任务设置情况
            adapter.startBMService()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base call runs the standard dispatch to onUpdate and onDeleted before the button
        // handling below.
        super.onReceive(context, intent)

        val jobFunction = intent.getStringExtra("JobFunction")
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Broadcasts without this extra, including the standard update ones, stop here.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        val idList = mutableListOf<BMWidgetJobData>()

        // An unknown or missing JobFunction leaves the list empty, so nothing is scheduled. Only
        // "del" and "right" add a follow-up network PreLoad job in the 1200–3500 ms window.
        when (jobFunction) {
            "left" -> {
                // The fourth argument false only drops the network need; these jobs keep the
                // default atIdle true.
                idList.add(BMWidgetJobData(BMWidgetJobId.GoToBefore, 150L, 1200L, false))
            }
            "del" -> {
                idList.add(BMWidgetJobData(BMWidgetJobId.DelCurrent, 200L, 1200L, false))
                idList.add(BMWidgetJobData(BMWidgetJobId.PreLoad, 1200L, 3500L, true, false))
            }
            "fav" -> {
                idList.add(BMWidgetJobData(BMWidgetJobId.ChangeFav, 150L, 1200L, false))
            }
            "right" -> {
                // While the manager reports the screen off, "right" schedules only the PreLoad
                // job.
                if (!receiverManager.isScreenOff())    // 屏幕关闭时不切换
                    idList.add(BMWidgetJobData(BMWidgetJobId.GoToNext, 150L, 1200L))
                idList.add(BMWidgetJobData(BMWidgetJobId.PreLoad, 1200L, 3500L, true, false))
            }
            else -> { }
        }

        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        for (idItem in idList) {
            val jobBuilder = JobInfo.Builder(idItem.jid.ordinal, ComponentName(context, BMWidgetJobService::class.java))
            val extra = PersistableBundle()
            // The received JobFunction string is passed on, but the service dispatches by job id.
            extra.putString("JobFunction", jobFunction)
            extra.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            jobBuilder.setExtras(extra)
            if (idItem.netWork)
                jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            if (idItem.delay > 0L) {
                jobBuilder.setMinimumLatency(idItem.delay)
            }
            if (idItem.maxTime > 0L)
                jobBuilder.setOverrideDeadline(idItem.maxTime)
            jobBuilder.setRequiresDeviceIdle(idItem.atIdle)
            scheduler.schedule(jobBuilder.build())
        }
    }

    // 用户从桌面上按移除后触发。若要每个应用小部件都要清理下，就定义一下，否则可以不写该方法
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)

        // 每个小部件都清理定时任务
        for (appWidgetId in appWidgetIds)
            // Each removed id gets its own adapter, and that adapter's stopAndClear does the
            // cleanup.
            ZmjWallpaperAdapter(context, appWidgetId).stopAndClear()
    }
}

/**
 * Created once per process and shared by all BMWidget instances.
 */
val receiverManager = ZmjReceiverManager()
