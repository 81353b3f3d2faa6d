/*
 * Holds the state of one APK job, keyed by fileCode: its running Future, download and local info,
 * an install session id, and three listener slots. The set methods wrap Kotlin lambdas in the
 * matching listener interfaces.
 */
package com.calmelin.appstore.service

import com.calmelin.appstore.lib.DownloadingInfo
import com.calmelin.appstore.lib.LocalApkInfo
import java.util.concurrent.Future

class ApkServiceTask(val fileCode:String) {
	var future: Future<*>? = null
	var download: DownloadingInfo? = null
	var local: LocalApkInfo? = null
	var sessionId:Int = 0

	var onDownProg:ApkTaskDownProg? = null
	var onDownComplete:ApkTaskDownComplete? = null
	var onInstall:ApkTaskInstall? = null

	/**
	 * A null lambda leaves the existing listener unchanged rather than clearing it.
	 */
	fun setOnDownProg(onProg:((Float)->Unit)?) {
		onProg?.apply {
			onDownProg = object:ApkTaskDownProg {
				override fun onProg(prog:Float) = onProg.invoke(prog)
			}
		}
	}
	fun setOnDownComplete(onComplete:((LocalApkInfo)->Unit)?) {
		onComplete?.apply {
			onDownComplete = object:ApkTaskDownComplete {
				override fun onComplete(apk:LocalApkInfo) = onComplete.invoke(apk)
			}
		}
	}
	fun setOnInstall(onInstallResult:((Boolean, String)->Unit)?) {
		onInstallResult?.apply {
			onInstall = object:ApkTaskInstall {
				override fun onInstall(iok:Boolean, msg:String) = onInstallResult(iok, msg)
			}
		}
	}

}
