package com.calmelin.appstore

import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.os.Bundle
import android.view.View
import com.calmelin.appstore.widget.BMWidgetJobService
import com.calmelin.appstore.widget.receiverManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobService
import android.content.Intent
import android.os.Looper
import com.calmelin.appstore.lib.LocalApkInfo
import com.calmelin.appstore.service.ApkDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.MediaStoreProvider
import standin.StoreServer
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.net.ssl.HttpsURLConnection

/**
 * The system's part under Robolectric, which the app's code leaves to its host.
 */
object Host {
    init {
        Security.addProvider(AndroidKeyStoreStandIn)
    }

    /** The stand-in server on this machine, started once, with its certificate trusted by this JVM. */
    val server: StoreServer by lazy {
        StoreServer(File(System.getProperty("standin.data") ?: "stubs/data")).also {
            HttpsURLConnection.setDefaultSSLSocketFactory(it.sslContext.socketFactory)
        }
    }

    /** Creates ApkDownloadService and hands its binder to the next bindService, as the system would. */
    fun bindApkDownloadService(clientName: String): ApkDownloadService {
        val service = Robolectric.setupService(ApkDownloadService::class.java)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ApkDownloadService::class.java), service.onBind(Intent(clientName))
        )
        return service
    }

    /** Registers the media store stand-in and grants the permissions, as the system and the user would. */
    fun mediaStore(vararg permissions: String) {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    }

    /** Downloads a file of the stand-in server through the service, as a download row does. */
    fun download(service: ApkDownloadService, fileCode: String): LocalApkInfo {
        service.startOrGetTask(fileCode)
        waitFor { service.listLocal().any { it.fileCode == fileCode && it.iconCache.isNotEmpty() } }
        return service.listLocal().single { it.fileCode == fileCode }
    }

    /** The jobs the app has handed to JobScheduler and that haven't run. */
    fun pendingJobs(): List<JobInfo> =
        RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java).allPendingJobs

    /** Runs a scheduled job through the widget's job service as JobScheduler would: false when it
     * submitted no work, true once the work called jobFinished without asking for a retry. */
    fun runJob(job: JobInfo): Boolean {
        RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java).cancel(job.id)
        val service = Robolectric.setupService(BMWidgetJobService::class.java)
        if (!service.onStartJob(params(job))) return false
        val shadow = Shadow.extract<ShadowJobService>(service)
        waitFor { shadow.isJobFinished }
        return !shadow.isRescheduleNeeded
    }

    /** The parameters JobScheduler hands to the job service for a job. */
    fun params(job: JobInfo) = JobParameters(null, null, job.id, job.extras, Bundle(), null, 0, false, false, false, null, null, null)

    /** A new process starts without the screen receivers an earlier test left in the process-wide manager. */
    fun forgetScreenReceivers() = (1..8).forEach { receiverManager.removeReceiver(it) }

    /** Taps a widget button as the home screen does: sends the PendingIntent the widget gave it. */
    fun tap(button: View) {
        (button.getTag(com.android.internal.R.id.pending_intent_tag) as PendingIntent).send()
        idle()
    }

    /** Runs what the app posted to the main thread. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The message of the newest AlertDialog still showing, or null. */
    fun latestMessage(): String? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
        ?.let { shadowOf(it).message?.toString() }

    /** Closes the dialogs the app has shown, as the user would. */
    fun dismissDialogs() {
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        idle()
    }

    /** Runs the main thread until the app's background work makes the condition true. */
    fun waitFor(describe: () -> Any? = { null }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out: " + describe() }
            Thread.sleep(20)
        }
    }
}

/**
 * Stand-in for the device's Android key store, which Robolectric lacks: the "AndroidKeyStore" key store
 * and AES key generator, keeping each key made for an alias in memory for the run.
 */
object AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "stand-in for the device's key store") {
    private val savedKeys = mutableMapOf<String, Key>()

    init {
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?) = Store()
        })
        putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?) = Generator()
        })
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?) = savedKeys[alias]
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { savedKeys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw KeyStoreException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw KeyStoreException()
        override fun engineDeleteEntry(alias: String) { savedKeys.remove(alias) }
        override fun engineContainsAlias(alias: String) = alias in savedKeys
        override fun engineIsKeyEntry(alias: String) = alias in savedKeys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(savedKeys.keys)
        override fun engineSize() = savedKeys.size
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        // KeyGenParameterSpec, read by name: another test sandbox may have loaded the class
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
        }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES", "SunJCE").generateKey().also { savedKeys[alias] = it }
    }
}
