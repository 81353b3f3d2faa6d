package com.calmelin.appstore

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.calmelin.appstore.service.ApkDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The system's part under Robolectric, which the app's code leaves to its host.
 */
object Host {
    /** Creates ApkDownloadService and hands its binder to the next bindService, as the system would. */
    fun bindApkDownloadService(clientName: String): ApkDownloadService {
        val service = Robolectric.setupService(ApkDownloadService::class.java)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ApkDownloadService::class.java), service.onBind(Intent(clientName))
        )
        return service
    }

    /** Runs what the app posted to the main thread. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
