/*
 * Callback that receives the LocalApkInfo of a completed APK download.
 */
package com.calmelin.appstore.service

import com.calmelin.appstore.lib.LocalApkInfo

interface ApkTaskDownComplete {
 fun onComplete(apk:LocalApkInfo)
}
