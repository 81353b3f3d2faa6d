package com.calmelin.appstore.widget

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

// 无论如何，最终都要在结尾处显示更新的图片
class BMWidgetJobService : JobService() {

    /**
     * With one thread, submitted jobs run one at a time in submission order, and future only keeps
     * the latest one.
     */
    private val executor = Executors.newFixedThreadPool(1)
    private var future: Future<*>? = null

    // 根据作业ID在线程池中执行对应的操作
    override fun onStartJob(params: JobParameters): Boolean {
        val appWidgetId = params.extras.getInt("appWidgetId")
        // An id that is not above 0, such as the receiver's default 0, gives no adapter. The !!
        // calls below then throw inside try, and the job is reported for retry.
        val adapter = if (appWidgetId > 0) ZmjWallpaperAdapter(this, appWidgetId) else null
        // This runs on the main thread before any work is queued.
        adapter?.updateButtonIntent()           // 每次都更新按钮的Intent
        adapter?.startBMService()

        // 返回true后，需要在任务结束时手动调用jobFinished
        if (params.jobId == BMWidgetJobId.ChangeFav.ordinal) {
            // Every branch that submits work returns true and must end with one jobFinished call.
            // Passing true on failure asks the scheduler to retry.
            future = executor.submit(Callable<Unit> {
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
                    jobFinished(params, true)
                }
            })
            return true
        } else if (params.jobId == BMWidgetJobId.GoToBefore.ordinal) {
            // Disables the button and shows progress before the background work starts.
            adapter?.setBackEnabled(false, false)
            adapter?.setMessage("正在向前切换...")
            future = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    // The !! turns a missing previous image into an error, so the job is retried.
                    // GoToNext instead just refreshes the views.
                    val newFileName = adapter.switchToNextImg(false)!!
                    adapter.switchPaper(newFileName)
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
            future = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    // A null result means there is no next image, but the views are still
                    // refreshed.
                    val newFileName = adapter.switchToNextImg(true)
                    if (newFileName != null)
                        adapter.switchPaper(newFileName)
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
            future = executor.submit(Callable<Unit> {
                try {
                    adapter!!.favoriteList.updateList()
                    adapter.updateImgList()
                    adapter.delCurrent()
                    val newFileName = adapter.switchToNextImg(true)
                    if (newFileName != null)
                        adapter.switchPaper(newFileName)
                    // This is the only branch that re-enables its button explicitly after the
                    // work.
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
            future = executor.submit(Callable<Unit> {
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
            future = executor.submit(Callable<Unit> {
                // Read before the try. A missing name makes File() throw inside the try, which
                // reports the job for retry.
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
            future = executor.submit(Callable<Unit> {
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
            // Runs only with an adapter and the SwitchLsAfterScreenOn option set; otherwise it
            // falls through to return false.
            if (adapter != null && ZmjFunOptional.SwitchLsAfterScreenOn.isFlag(adapter.funOptional)) {
                future = executor.submit(Callable<Unit> {
                    try {
                        adapter.favoriteList.updateList()
                        adapter.updateImgList()

                        val newFileName =
                            adapter.switchToNextImg(true, ZmjAdapterModel.LockScreen)
                        if (newFileName != null)
                            adapter.switchPaper(newFileName, ZmjAdapterModel.LockScreen)
                        adapter.updateViews()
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
            // Same as ScreenOn, but switches the wallpaper after unlock and is gated by
            // SwitchWpAfterUnlock.
            if (adapter != null && ZmjFunOptional.SwitchWpAfterUnlock.isFlag(adapter.funOptional)) {
                future = executor.submit(Callable<Unit> {
                    try {
                        adapter.favoriteList.updateList()
                        adapter.updateImgList()

                        val newFileName =
                            adapter.switchToNextImg(true, ZmjAdapterModel.Wallpaper)
                        if (newFileName != null)
                            adapter.switchPaper(newFileName, ZmjAdapterModel.Wallpaper)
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
        // With no matching id or the option off, the job counts as finished at once and
        // jobFinished must not be called.
        return false
    }

    // 任务仍在运行时返回true，以便重新调度该作业
    override fun onStopJob(params: JobParameters): Boolean {
        if (!executor.isShutdown)
            // shutdownNow interrupts the running task. The executor is a val, so this service
            // instance never gets a new pool.
            executor.shutdownNow()      // 服务自动停止后强制停止线程池
        // Asks for a reschedule only when the latest submitted task had not finished. With nothing
        // submitted it returns false.
        return !(future?.isDone ?: true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!executor.isShutdown)
            executor.shutdownNow()
    }
}
