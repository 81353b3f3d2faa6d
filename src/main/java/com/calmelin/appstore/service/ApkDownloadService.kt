/*
 * An Android service that downloads APK files on a thread pool, records them through
 * LocalApkManager, reads each package's name, version and icon, and installs them through
 * PackageInstaller sessions. Work is tracked as ApkServiceTask objects in downloadingTasks, either
 * created fresh or rebuilt from the manager's stored local and download records. startOrGetTask
 * either starts a download or reports an already finished one; startInstall writes the file into a
 * session and commits it with a broadcast to ApkInstallReceiver. Install results come back through
 * onStartCommand and are matched by sessionId. onCreate must run before anything else, since the
 * executor, webApi and apkManager are lateinit.
 */
package com.calmelin.appstore.service

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import com.calmelin.appstore.ApkInstallReceiver
import com.calmelin.appstore.lib.LocalApkInfo
import com.calmelin.appstore.lib.LocalApkManager
import com.calmelin.appstore.lib.ZmjWebApi
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ApkDownloadService : Service() {
    /**
     * Each bind appends a binding named after the bind intent's action, and sendMessage only ever
     * talks to the last one in the list.
     */
    private val bindingList: MutableList<ApkDownloadServiceBinding> = mutableListOf()
    /**
     * Removes only the most recently added binding with that name, so two binds with the same
     * action need two calls; a null name never matches, because onBind stores "未知对象" in place of a
     * null action.
     */
    fun removeBinding(name: String?) {
        val binding = bindingList.findLast { it.name == name }
        if (binding != null)
            bindingList.remove(binding)
    }

    /**
     * In-memory tasks, looked up by fileCode; getTask and startOrGetTask add entries and
     * removeTask drops them.
     */
    private val downloadingTasks = mutableListOf<ApkServiceTask>()
    private lateinit var webApi: ZmjWebApi
    private lateinit var apkManager: LocalApkManager

    /**
     * Falls back from external downloads to the external cache to internal files; mkdir creates
     * only the last directory level.
     */
    private val downloadDir: File
        get() {
            var dir: File? = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (dir == null) {
                dir = externalCacheDir
                if (dir == null) {
                    dir = filesDir
                }
            }
            dir.mkdir()
            return dir
        }
    private val apkIconCachePath: File
        get() {
            val dir = File(cacheDir, "apkIcon")
            dir.mkdir()
            return dir
        }


    override fun onCreate() {
        super.onCreate()
        // Up to 10 downloads or other jobs run at once; later submissions queue.
        executor = Executors.newFixedThreadPool(10)
        webApi = ZmjWebApi(this)
        apkManager = LocalApkManager(this)


        // 加载信息
        apkManager.reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Interrupts each task's running work before the pool is shut down, so no download keeps
        // writing after the service is gone.
        downloadingTasks.forEach { it.future?.cancel(true) }
        executor.shutdownNow()
    }

    override fun onBind(intent: Intent): IBinder {
        val binding = ApkDownloadServiceBinding(this, intent.action ?: "未知对象")
        bindingList += binding
        return binding
    }

    override fun onUnbind(intent: Intent?): Boolean {
        removeBinding(intent?.action)
        return super.onUnbind(intent)
    }

    /**
     * A missing intent or missing extras yield -1, so only intents carrying a positive session id
     * are handled.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 用于获得安装过程的消息
        val status = intent?.getIntExtra(PackageInstaller.EXTRA_STATUS, -1) ?: -1
        val msg = intent?.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: ""
        val sessionId = intent?.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1) ?: -1
        if (sessionId > 0) {
            val task = this.downloadingTasks.find { it.sessionId == sessionId }
            if (task == null) {
                sendMessage("未知的安装结果：sessionId:$sessionId stat:$status msg:$msg")
            } else {
                // Success is decided by the intent action alone; status is only shown in the
                // unknown-result message.
                val isok = intent?.action == "install_success"
                if (isok) {
                    task.local?.installDate = LocalDateTime.now().toString()
                    task.local?.installed = true
                    this.saveChanges()
                }
                task.onInstall?.onInstall(isok, msg)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Does nothing when no client is bound or the last binding has no onMessage handler.
     */
    private fun sendMessage(msg: String) {
        bindingList.lastOrNull()?.onMessage?.invoke(msg)
    }

    fun saveChanges() {
        apkManager.save()
    }

    fun listLocal(): List<LocalApkInfo> {
        return apkManager.listApks()
    }

    fun listTasks(): List<ApkServiceTask> {
        // Returns a copy, so callers can iterate while worker threads change the list.
        return downloadingTasks.toList()
    }

    /**
     * The future is cancelled with interruption, and the callbacks are cleared so a worker that is
     * still finishing cannot report to the old listeners. The manager records are removed even
     * when no in-memory task exists.
     */
    fun removeTask(fc: String) {
        val task = downloadingTasks.find { it.fileCode == fc }
        if (task != null) {
            if (task.future?.isDone != true)
                task.future?.cancel(true)
            task.onInstall = null
            task.onDownProg = null
            task.onDownComplete = null
            downloadingTasks.remove(task)
        }

        apkManager.removeDownload(fc)
        apkManager.removeLocal(fc)
    }


    private lateinit var executor: ExecutorService
    fun doWorkAsync(call: () -> Unit): Future<*> {
        return executor.submit { call.invoke() }
    }

    /**
     * Prefers the in-memory task; otherwise it rebuilds one from the stored records and caches it.
     * It returns null only when neither a local nor a download record exists.
     */
    fun getTask(fileCode: String): ApkServiceTask? {
        val downloadingTask = this.downloadingTasks.find { it.fileCode == fileCode }
        if (downloadingTask != null) return downloadingTask
        val apk = this.apkManager.listApks().find { it.fileCode == fileCode }
        val down = this.apkManager.listDownloads().find { it.fileCode == fileCode }
        if (down == null && apk == null) return null

        val task = ApkServiceTask(fileCode)
        task.download = down
        task.local = apk
        downloadingTasks += task

        return task
    }

    /**
     * Throws if no local record exists or the file cannot be parsed as a package. Pointing
     * sourceDir and publicSourceDir at the archive lets PackageManager load the label and icon
     * from an uninstalled file.
     */
    private fun updatePackageInfo(fc: String) {
        val apk =
            this.apkManager.listApks().find { it.fileCode == fc }
                ?: throw Exception("指定的文件不存在")
        val savePath = apk.savePath!!
        val fpath = savePath.getAbsPath(this)!!
        val pi = packageManager.getPackageArchiveInfo(
            fpath, PackageManager.GET_ACTIVITIES
        ) ?: throw Exception("不可识别的文件: ${apk.savePathString}")
        val ai = pi.applicationInfo
        apk.packageName = pi.packageName
        apk.version = pi.versionName
        // The launch class is the first exported, enabled activity, or an empty string if there is
        // none.
        apk.launchClassName = pi.activities.find { it.exported && it.enabled }?.name ?: ""
        ai.sourceDir = fpath
        ai.publicSourceDir = fpath
        apk.appName = packageManager.getApplicationLabel(ai).toString()
        // 读取图标
        val drawable = packageManager.getApplicationIcon(ai)
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // The icon drawable is drawn at its intrinsic size onto an ARGB bitmap so it can be saved
        // as a PNG.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        // 写出到文件
        val icFile = File(apkIconCachePath, webApi.resourceWebApi.getRandomStr() + apk.packageName + ".png")
            .let {
                FileOutputStream(it).use { str ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, str)
                    str.flush()
                    str.close()
                }
                it
            }
        apk.iconCacheFile = icFile
        this.apkManager.save()
    }

    /**
     * Reuses an existing task and replaces its callbacks. A task that is still running is returned
     * at once. Otherwise the method either starts a download or, if one has already finished,
     * makes sure a local record exists and calls complete on the caller's thread.
     */
    fun startOrGetTask(
        fileCode: String,
        onProg: ((Float) -> Unit)? = null,
        complete: ((LocalApkInfo) -> Unit)? = null,
        installed: ((Boolean, String) -> Unit)? = null,
    ): ApkServiceTask {
        val task = getTask(fileCode)
        val rettask =
            if (task != null) {
                task.setOnDownProg(onProg)
                task.setOnDownComplete(complete)
                task.setOnInstall(installed)
                // The condition is true when the future is null (never started) or is done; both
                // cases fall through to the checks below.
                if (task.future?.isDone != false) {
                    // 有任务，但是任务没开始，或者已经结束了

                } else {
                    return task
                }
                task
            } else {
                val down = this.apkManager.getDownInfo(fileCode)
                val newTask = ApkServiceTask(fileCode)
                newTask.download = down
                newTask.setOnDownProg(onProg)
                newTask.setOnDownComplete(complete)
                newTask.setOnInstall(installed)
                downloadingTasks += newTask
                newTask
            }
        // With no local record and an unfinished download, for example 512 of 2048 bytes, the
        // download is (re)started.
        if (rettask.local == null && rettask.download?.complete != true) {
            startDownloadTask(rettask)
            return rettask
        }

        // Builds the local record from the download record; this relies on the download record
        // still being present.
        if (rettask.local == null || rettask.local!!.savePathString.isEmpty()) {
            val apk = apkManager.getApkInfo(fileCode)
            apk.savePathString = rettask.download!!.savePathString
            apk.packageSize = rettask.download?.contentLength
                ?: throw Exception("文件大小信息丢失？")
            rettask.local = apk
        }
        this.saveChanges()
        rettask.onDownComplete?.onComplete(rettask.local!!)
        return rettask
    }

    private fun startDownloadTask(task: ApkServiceTask) {
        // Stops a second worker from being started while one is still running for this task.
        if (task.future != null && !task.future!!.isDone) return
        task.future = executor.submit {
            try {
                webApi.resourceWebApi.downloadToStream(task.fileCode, { fn, length ->
                    task.download?.position = 0
                    task.download?.contentLength = length
                    getExternalFileStream(fn) {
                        task.download?.savePathString = it.toString()
                    }
                }) { adds ->
                    task.download?.position = adds
                    // Percent is bytes so far over the total, so 512 of 2048 gives 25.0. When the
                    // length is unknown it divides by itself and reports 100.
                    task.onDownProg?.onProg(
                        adds * 100F / (task.download?.contentLength
                            ?: adds)
                    )
                }
                // After the stream ends, the download record is turned into a local record,
                // package info is read, and then the download record is dropped.
                task.download?.complete = true
                val apk = apkManager.getApkInfo(task.fileCode)
                apk.savePathString = task.download!!.savePathString
                apk.packageSize = task.download?.contentLength
                    ?: throw Exception("文件大小信息丢失？")
                task.local = apk
                updatePackageInfo(task.fileCode)
                task.onDownComplete?.onComplete(this.getTask(task.fileCode)!!.local!!)
                task.download = null
                apkManager.removeDownload(task.fileCode)
            } catch (e: Throwable) {
                // Any failure, including a parse error in updatePackageInfo, is forwarded as text
                // to the last bound client.
                e.printStackTrace()
                sendMessage(e.message ?: "其他未知错误")
            } finally {
                // Saves in every case, so positions and paths survive a failed download.
                apkManager.save()
            }
        }
    }

    /**
     * Needs a finished local record. runBlocking keeps the calling thread blocked until the file
     * has been written and the session committed.
     */
    fun startInstall(
        fileCode: String,
        requestCode: Int,
        installed: ((Boolean, String) -> Unit)? = null
    ) {
        val task = getTask(fileCode) ?: throw Exception("任务不存在")
        val apk = task.local ?: throw Exception("任务未下载完成")
        task.setOnInstall(installed)
        var fp: Uri? = apk.savePath
        var len: Long = apk.packageSize

        // A missing size, path or app name means the package info was never read, so it is read
        // again before installing.
        if (len < 1 || fp == null || apk.appName.isNullOrEmpty()) {
            updatePackageInfo(fileCode)
            val updatedApk = task.local ?: throw Exception("任务未下载完成")
            task.setOnInstall(installed)
            fp = updatedApk.savePath
            len = updatedApk.packageSize
            if (len < 1 || fp == null)
                throw Exception("文件找不到或者长度信息丢失")
        }

        runBlocking {
            launch {
                val params: PackageInstaller.SessionParams = PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL
                )
                val sessionId = packageManager.packageInstaller.createSession(params)
                // Non-positive ids are rejected here, in line with onStartCommand ignoring ids of
                // 0 or less.
                if (sessionId < 1) throw Exception("无法开始安装，获取不到session: $sessionId")
                // Stored so onStartCommand can match the install result back to this task.
                task.sessionId = sessionId
                withContext(Dispatchers.IO) {
                    val session = packageManager.packageInstaller.openSession(task.sessionId)

                    // The file is copied into the session from offset 0 with its known length;
                    // fsync flushes it before the stream closes and the session is committed.
                    session.openWrite(fp!!.getDisplayName(this@ApkDownloadService)!!, 0, len).use {
                        openReadExternalFile(
                            fp!!
                        ).use { inputStream -> inputStream.copyTo(it) }
                        session.fsync(it)
                    }

                    val intent = Intent(applicationContext, ApkInstallReceiver::class.java)
                    // FLAG_MUTABLE lets the installer add its status extras to the broadcast
                    // intent. requestCode keeps the PendingIntents of different installs apart.
                    session.commit(
                        PendingIntent.getBroadcast(
                            applicationContext,
                            requestCode,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        ).intentSender
                    )
                    session.close()
                }
            }
        }
    }
}
