/*
 * Turns screen-off, screen-on and unlock broadcasts into scheduled jobs for BMWidgetJobService.
 * onReceive maps each action to one or two BMWidgetJobData entries. It then builds one JobInfo per
 * entry: the job id is the enum ordinal, the extras carry the marker "Receiver" and widgetId, and
 * delay, deadline, network and idle settings come from the entry. Any other action schedules
 * nothing.
 */
package com.calmelin.appstore.widget

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PersistableBundle

/**
 * 监听开锁、开关屏幕广播消息
 */
class BMSysMessageReceiver : BroadcastReceiver() {
    /**
     * Screen off sets this to true and screen on sets it to false; unlock leaves it unchanged.
     */
    var isScreenOff = false
    var widgetId = 0

    override fun onReceive(context: Context, intent: Intent) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val idList = mutableListOf<BMWidgetJobData>()
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> {
                isScreenOff = true
                idList.add(BMWidgetJobData(BMWidgetJobId.ScreenOff))
            }
            Intent.ACTION_USER_PRESENT -> {
                // On unlock, the UserPresent job may start after 800 ms and is forced by 1200 ms.
                // The network PreLoad job follows in the 1200–3500 ms window and does not wait for
                // idle.
                idList.add(BMWidgetJobData(BMWidgetJobId.UserPresent, 800L, 1200L))
                idList.add(BMWidgetJobData(BMWidgetJobId.PreLoad, 1200L, 3500L, true, false))
            }
            Intent.ACTION_SCREEN_ON -> {
                isScreenOff = false
                idList.add(BMWidgetJobData(BMWidgetJobId.ScreenOn, 200L, 1200L))
                idList.add(BMWidgetJobData(BMWidgetJobId.PreLoad, 1200L, 3500L, true, false))
            }
            else -> { }
        }
        for (idItem in idList) {
            // Scheduling a job whose id is already pending replaces that job, so repeated
            // broadcasts keep only the newest job per id.
            val jobBuilder = JobInfo.Builder(idItem.jid.ordinal, ComponentName(context, BMWidgetJobService::class.java))
            val extra = PersistableBundle()
            extra.putString("JobFunction", "Receiver")
            extra.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            jobBuilder.setExtras(extra)
            if (idItem.netWork)
                jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            if (idItem.delay > 0L) {
                jobBuilder.setMinimumLatency(idItem.delay)
            }
            if (idItem.maxTime > 0L)
                jobBuilder.setOverrideDeadline(idItem.maxTime)
            // The ScreenOff entry uses every default (no delay, no deadline, atIdle true), so
            // device idle is its only constraint.
            jobBuilder.setRequiresDeviceIdle(idItem.atIdle)
            scheduler.schedule(jobBuilder.build())
        }
    }
}
