/*
 * Runs the widget jobs scheduled by BMWidget and BMSysMessageReceiver. onStartJob is called on the
 * main thread and builds a ZmjWallpaperAdapter when the appwidget id is positive. It refreshes the
 * button intents and, for some ids, shows a status message or disables a button straight away. It
 * then hands the slow list, image and paper work to the single-thread executor and returns true.
 * Each task ends with jobFinished, which asks for a retry only when the task throws. onStopJob
 * cancels the matching future from the futures map, and onDestroy shuts down the executor.
 */
package com.calmelin.appstore.widget

import android.app.job.JobParameters
import android.app.job.JobService
import android.appwidget.AppWidgetManager
import android.util.Log
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

// 无论如何，最终都要在结尾处显示更新的图片
class BMWidgetJobService : JobService() {

    /**
     * With one thread, submitted jobs run one at a time in submission order; futures keeps the latest
     * work of each job id.
     */
    private val executor = Executors.newFixedThreadPool(1)
    /**
     * Keyed by job id. A new submission for the same id overwrites the earlier future, and
     * onStopJob can then reach only the newer one.
     */
    private val futures = mutableMapOf<Int, Future<*>>()

    // 根据作业ID在线程池中执行对应的操作
    override fun onStartJob(params: JobParameters): Boolean {
        // A missing extra reads as 0, and any id not above 0 gives a null adapter. The receiver's
        // jobs carry its widgetId field, which starts at 0.
        val appWidgetId = params.extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
        val adapter = if (appWidgetId > 0) ZmjWallpaperAdapter(this, appWidgetId) else null
        adapter?.updateButtonIntent()           // 每次都更新按钮的Intent
        adapter?.startBMService()

        // 返回true后，需要在任务结束时手动调用jobFinished
        if (params.jobId == BMWidgetJobId.ChangeFav.ordinal) {
            // The task runs on the executor thread and calls jobFinished from there when it ends.
            // Returning true keeps the job alive until that call.
            futures[params.jobId] = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    adapter.changeFav()
                    adapter.updateFavStatue()
                    adapter.updateViews()
                    jobFinished(params, false)
                } catch (e: Throwable) {
                    Log.e("ChangeFav", e.message ?: "发生未知错误...")
                    e.printStackTrace()
                    // Passing true asks JobScheduler to reschedule the job under its backoff
                    // policy.
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.GoToBefore.ordinal) {
            // The button is disabled and the message shown on the main thread before the work is
            // queued. This lets the widget respond before the switch completes.
            adapter?.setBackEnabled(false, false)
            adapter?.setMessage("正在向前切换...")
            futures[params.jobId] = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    val newImg = adapter.switchToNextImg(false)!!
                    adapter.switchPaper(newImg)
                    adapter.updateViews()
                    jobFinished(params, false)
                } catch (e: Throwable) {
                    Log.e("GoToBefore", e.message ?: "发生未知错误...")
                    e.printStackTrace()
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.GoToNext.ordinal) {
            adapter?.setNextEnabled(false, false)
            adapter?.setMessage("正在向后切换...")
            futures[params.jobId] = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    // A null result leaves the paper unchanged, but the views are still refreshed.
                    val newImg = adapter.switchToNextImg(true)
                    if (newImg != null)
                        adapter.switchPaper(newImg)
                    adapter.updateViews()
                    jobFinished(params, false)
                } catch (e: Throwable) {
                    Log.e("GoToNext", e.message ?: "发生未知错误...")
                    e.printStackTrace()
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.DelCurrent.ordinal) {
            adapter?.setDelEnabled(false, false)
            adapter?.setMessage("正在删除并切换...")
            futures[params.jobId] = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    // The next image is looked up only after the delete, and the delete button is
                    // re-enabled once the switch is done.
                    adapter.delCurrent()
                    val newImg = adapter.switchToNextImg(true)
                    if (newImg != null)
                        adapter.switchPaper(newImg)
                    adapter.setDelEnabled(true)
                    adapter.updateViews()
                    jobFinished(params, false)
                } catch (e: Throwable) {
                    Log.e("DelCurrent", e.message ?: "发生未知错误...")
                    e.printStackTrace()
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.PreLoad.ordinal) {
            adapter?.setMessage("正在预加载网图...")
            futures[params.jobId] = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    adapter.autoPreloadImg()
                    adapter.updateViews()
                    jobFinished(params, false)
                } catch (e: Throwable) {
                    Log.e("PreLoad", e.message ?: "发生未知错误...")
                    e.printStackTrace()
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.SetWallpaper.ordinal) {
            adapter?.setMessage("正在设置指定的壁纸...")
            futures[params.jobId] = executor.submit(Callable<Unit> {
                // The image path is read from the JobImgName extra inside the task, before the try
                // block.
                val imgName = params.extras.getString("JobImgName", null)
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()

                    adapter.switchPaper(File(imgName), ZmjAdapterModel.Wallpaper)

                    adapter.updateViews()
                    jobFinished(params, false)
                } catch (e: Throwable) {
                    Log.e("SetWallpaper", e.message ?: "发生未知错误...")
                    e.printStackTrace()
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.SetLockScreen.ordinal) {
            adapter?.setMessage("正在设置指定的画报...")
            futures[params.jobId] = executor.submit(Callable<Unit> {
                val imgName = params.extras.getString("JobImgName", null)
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()

                    adapter.switchPaper(File(imgName), ZmjAdapterModel.LockScreen)

                    adapter.updateViews()
                    jobFinished(params, false)
                } catch (e: Throwable) {
                    Log.e("SetLockScreen", e.message ?: "发生未知错误...")
                    e.printStackTrace()
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.ScreenOn.ordinal) {
            // This runs only when the adapter exists and its options carry SwitchLsAfterScreenOn.
            // Otherwise control falls through to return false.
            if (adapter != null && ZmjFunOptional.SwitchLsAfterScreenOn.isFlag(adapter.funOptional)) {
                futures[params.jobId] = executor.submit(Callable<Unit> {
                    try {
                        adapter.favoriteList.updateList()
                        adapter.updateImgList()

                        val newImg =
                            adapter.switchToNextImg(true, ZmjAdapterModel.LockScreen)
                        if (newImg != null)
                            adapter.switchPaper(newImg, ZmjAdapterModel.LockScreen)
                        adapter.updateViews()
                        // Button intents are refreshed again after the switch, in addition to the
                        // refresh at the start of onStartJob.
                        adapter.updateButtonIntent()
                        jobFinished(params, false)
                    } catch (e: Throwable) {
                        Log.e("ScreenOn", e.message ?: "发生未知错误...")
                        e.printStackTrace()
                        jobFinished(params, true)
                    }
                })
                return true
            }
        } else if (params.jobId == BMWidgetJobId.UserPresent.ordinal) {
            // Follows the ScreenOn pattern, but is gated by SwitchWpAfterUnlock and switches the
            // wallpaper instead of the lock screen.
            if (adapter != null && ZmjFunOptional.SwitchWpAfterUnlock.isFlag(adapter.funOptional)) {
                futures[params.jobId] = executor.submit(Callable<Unit> {
                    try {
                        adapter.favoriteList.updateList()
                        adapter.updateImgList()

                        val newImg =
                            adapter.switchToNextImg(true, ZmjAdapterModel.Wallpaper)
                        if (newImg != null)
                            adapter.switchPaper(newImg, ZmjAdapterModel.Wallpaper)
                        adapter.updateViews()
                        adapter.updateButtonIntent()
                        jobFinished(params, false)
                    } catch (e: Throwable) {
                        Log.e("UserPresent", e.message ?: "发生未知错误...")
                        e.printStackTrace()
                        jobFinished(params, true)
                    }
                })
                return true
            }
        }
        // Reached for None, ScreenOff, any unknown id, and the gated branches that submitted
        // nothing. Returning false tells JobScheduler the job is already done.
        return false
    }

    // 任务仍在运行时返回true，以便重新调度该作业
    override fun onStopJob(params: JobParameters): Boolean {
        // Only the stopped job's work is cancelled, interrupting it if it runs; the pool and the
        // other jobs' work go on. It asks for a reschedule only when that work had not finished.
        // With nothing submitted it returns false.
        val future = futures.remove(params.jobId)
        val unfinished = !(future?.isDone ?: true)
        // cancel(true) interrupts the worker thread, so a task stopped mid-way may end in its
        // catch block.
        future?.cancel(true)
        return unfinished
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!executor.isShutdown)
            // shutdownNow interrupts the running task and drops any queued ones; the isShutdown
            // check skips a repeat call.
            executor.shutdownNow()
    }
}
