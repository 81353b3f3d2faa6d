@file:JvmName("ApkInstallReceiverKt")

package com.calmelin.appstore

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.calmelin.appstore.lib.LocalApkInfo
import com.calmelin.appstore.service.ApkDownloadService
import java.time.LocalDateTime

/**
 * Launches the app and records the launch time. Returns true only if both the launch and the save
 * finish without throwing.
 */
fun Activity.startApplication(apkFile: LocalApkInfo, service: ApkDownloadService): Boolean {
    // Both fields are needed for the fallback launch intent below.
    if (apkFile.packageName.isEmpty() || apkFile.launchClassName.isEmpty()) {
        AlertDialog.Builder(this).setMessage("应用未安装或不可启动！").show()
        return false
    }
    var res = false
    try {
        // 有时sdk获取信息不一定全，先用sdk获取，失败了只能强制启动
        val launchIntent = packageManager.getLaunchIntentForPackage(apkFile.packageName)
            ?: Intent("android.intent.action.MAIN").also {
                // This explicit MAIN/LAUNCHER intent is built from the stored launch class and is
                // used only when the package manager offers none.
                it.addCategory(Intent.CATEGORY_LAUNCHER)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                it.component = ComponentName(apkFile.packageName, apkFile.launchClassName)
            }
        startActivity(launchIntent)
        // The install date is set only once, on the first launch seen for an entry not yet marked
        // installed.
        if (!apkFile.installed) {
            apkFile.installed = true
            apkFile.installDate = LocalDateTime.now().toString()
        }
        apkFile.lastPlayDate = LocalDateTime.now().toString()
        // 保存修改
        service.saveChanges()
        res = true
    } catch (e: Throwable) {
        // Any failure, including a missing activity, makes this return false instead of
        // propagating.
        e.printStackTrace()
    }
    return res
}

fun Activity.goToInstallApk(uri: Uri) {
    val newIntent = Intent(Intent.ACTION_VIEW).also {
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the receiving installer read the given URI.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    newIntent.setDataAndType(uri, "application/vnd.android.package-archive")
    startActivity(newIntent)
}

fun Activity.installApk(
    apkFile: LocalApkInfo,
    service: ApkDownloadService,
    requestCode: Int = 1,
    onInstall: ((Boolean) -> Unit)? = null
): Boolean {
    // 需要开启应用的安装权限
    // 跳转授权界面
    if (!packageManager.canRequestPackageInstalls()) {
        // Returns false without installing while the install permission is missing. The user is
        // offered the settings page and must retry afterwards.
        AlertDialog.Builder(this).setTitle("提示")
            .setMessage("需要开启应用安装权限才能启动安装应用的界面，请授权安装权限后再重试。")
            .setNegativeButton("取消") { dialog, which -> }.setPositiveButton("去授权") { dialog, which ->
                val newIntent = Intent().also { it.action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }
                newIntent.data = Uri.parse("package:$packageName")
                startActivity(newIntent)
            }.show()
        return false
    }
    // savePath must be non-null here; a null throws.
    goToInstallApk(apkFile.savePath!!)
    return true
}
