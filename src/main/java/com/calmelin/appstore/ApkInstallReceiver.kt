package com.calmelin.appstore

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import com.calmelin.appstore.service.ApkDownloadService

/**
 * Receives the PackageInstaller session result and relays it to ApkDownloadService, with the
 * intent action naming the outcome.
 */
class ApkInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // 获取安装结果信息
        // 1、获取安装状态(public static final String EXTRA_STATUS = "android.content.pm.extra.STATUS")
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)
        // 2、获取成功,失败的描述信息(public static final String EXTRA_STATUS_MESSAGE = "android.content.pm.extra.STATUS_MESSAGE")
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: ""
        // 3、成功后获取对应的包名 EXTRA_PACKAGE_NAME = "android.content.pm.extra.PACKAGE_NAME"
        val packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME) ?: ""
        // -1 marks an absent extra. All four values are forwarded unchanged whatever the status.
        val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1)

        // 将结果转发给下载服务
        val newIntent = Intent(context, ApkDownloadService::class.java)
        newIntent.putExtra(PackageInstaller.EXTRA_STATUS, status)
        newIntent.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message)
        newIntent.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId)
        newIntent.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName)
        when (status) {
            // Pending user action is not a final result. The system confirmation screen is
            // launched, and a later broadcast carries the real status.
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // 需要用户确认，启动系统提供的确认界面
                val activityIntent =
                    if (Build.VERSION.SDK_INT >= 33) {
                        // On API 33+ the typed overload is used first. The extras bundle is a
                        // second lookup for the same key.
                        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                            ?: intent.extras?.getParcelable(
                                Intent.EXTRA_INTENT,
                                Intent::class.java
                            )
                    } else @Suppress("DEPRECATION") intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (activityIntent != null) {
                    // A receiver has no activity task of its own, so NEW_TASK is needed to start
                    // an activity from here.
                    context.startActivity(activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    // Without a confirmation intent the install cannot continue, so it is reported
                    // as an error.
                    newIntent.action = "install_error"
                    context.startService(newIntent)
                }
            }

            PackageInstaller.STATUS_SUCCESS -> {
                newIntent.action = "install_success"
                context.startService(newIntent)
            }

            else -> {
                newIntent.action = "install_error"
                context.startService(newIntent)
            }
        }
    }


}
