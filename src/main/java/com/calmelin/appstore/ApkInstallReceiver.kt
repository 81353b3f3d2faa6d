/*
 * Receives the package installer's result broadcast and forwards its status, message, session id
 * and package name to ApkDownloadService as an "install_success" or "install_error" start command.
 * A status that asks for user confirmation opens the system confirmation screen instead. Extension
 * functions on Activity launch an installed app and record its install and launch times through
 * the service, or hand a saved APK to the system installer. installApk first checks the permission
 * to install unknown apps and reaches goToInstallApk only when it is granted.
 */
package com.calmelin.appstore

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.calmelin.appstore.lib.LocalApkInfo
import com.calmelin.appstore.service.ApkDownloadService
import java.time.LocalDateTime

class ApkInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // 获取安装结果信息
        // 1、获取安装状态(public static final String EXTRA_STATUS = "android.content.pm.extra.STATUS")
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)
        // 2、获取成功,失败的描述信息(public static final String EXTRA_STATUS_MESSAGE = "android.content.pm.extra.STATUS_MESSAGE")
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: ""
        // 3、成功后获取对应的包名 EXTRA_PACKAGE_NAME = "android.content.pm.extra.PACKAGE_NAME"
        val packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME) ?: ""
        val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1)

        // 将结果转发给下载服务
        val newIntent = Intent(context, ApkDownloadService::class.java)
        // All four extras are copied before the branch, so the service gets the same data
        // whichever action is set below.
        newIntent.putExtra(PackageInstaller.EXTRA_STATUS, status)
        newIntent.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message)
        newIntent.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId)
        newIntent.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName)
        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // 需要用户确认，启动系统提供的确认界面
                val activityIntent =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // From Android 13 the type-safe overload is used, and the fallback reads
                        // the same key through the extras Bundle.
                        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                            ?: intent.extras?.getParcelable(
                                Intent.EXTRA_INTENT,
                                Intent::class.java
                            )
                    } else @Suppress("DEPRECATION") intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (activityIntent != null) {
                    // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
                    // to start the confirmation screen.
                    context.startActivity(activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    // Without a confirmation intent the user cannot be asked, so the result is
                    // reported as an install error.
                    newIntent.action = "install_error"
                    context.startService(newIntent)
                }
            }

            PackageInstaller.STATUS_SUCCESS -> {
                newIntent.action = "install_success"
                context.startService(newIntent)
            }

            else -> {
                // Every other status, failures included, becomes install_error, and the
                // installer's description travels in the message extra.
                newIntent.action = "install_error"
                context.startService(newIntent)
            }
        }
    }


}

/**
 * Returns true only when the launch intent was started and the changes were saved. Any Throwable
 * from the launch or the save is printed and gives false.
 */
fun Activity.startApplication(apkFile: LocalApkInfo, service: ApkDownloadService): Boolean {
    // Both fields are required because the fallback intent below needs the launch class as well as
    // the package.
    if (apkFile.packageName.isEmpty() || apkFile.launchClassName.isEmpty()) {
        AlertDialog.Builder(this).setMessage("应用未安装或不可启动！").show()
        return false
    }
    var res = false
    try {
        // 有时sdk获取信息不一定全，先用sdk获取，失败了只能强制启动
        val launchIntent = packageManager.getLaunchIntentForPackage(apkFile.packageName)
            ?: Intent(Intent.ACTION_MAIN).also {
                it.addCategory(Intent.CATEGORY_LAUNCHER)
                // NEW_TASK with RESET_TASK_IF_NEEDED brings the target app up in its own task
                // rather than inside this one.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                it.component = ComponentName(apkFile.packageName, apkFile.launchClassName)
            }
        startActivity(launchIntent)
        // The install date is written only on the first launch that finds the item unmarked, while
        // lastPlayDate is refreshed on every launch.
        if (!apkFile.installed) {
            apkFile.installed = true
            apkFile.installDate = LocalDateTime.now().toString()
        }
        apkFile.lastPlayDate = LocalDateTime.now().toString()
        // 保存修改
        service.saveChanges()
        res = true
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return res
}

/**
 * Hands the APK to whichever activity handles ACTION_VIEW for the package-archive MIME type, and
 * the read grant lets that activity open a content URI.
 */
fun Activity.goToInstallApk(uri: Uri) {
    val newIntent = Intent(Intent.ACTION_VIEW).also {
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    newIntent.setDataAndType(uri, "application/vnd.android.package-archive")
    startActivity(newIntent)
}

/**
 * Returns false after showing a dialog when this app may not request package installs. The
 * dialog's positive button opens the unknown-sources settings page.
 */
fun Activity.installApk(
    apkFile: LocalApkInfo,
    service: ApkDownloadService,
    requestCode: Int = 1,
    onInstall: ((Boolean) -> Unit)? = null
): Boolean {
    // 需要开启应用的安装权限
    // 跳转授权界面
    if (!packageManager.canRequestPackageInstalls()) {
        AlertDialog.Builder(this).setTitle("提示")
            .setMessage("需要开启应用安装权限才能启动安装应用的界面，请授权安装权限后再重试。")
            .setNegativeButton("取消") { dialog, which -> }.setPositiveButton("去授权") { dialog, which ->
                val newIntent = Intent().also { it.action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }
                // The "package:" URI scopes the settings screen to this app's own entry.
                newIntent.data = Uri.parse("package:$packageName")
                startActivity(newIntent)
            }.show()
        return false
    }
    // savePath must be set by now, or the !! throws.
    goToInstallApk(apkFile.savePath!!)
    return true
}
