@file:JvmName("LocalApkManagerKt")

package com.calmelin.appstore.lib

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

fun Activity.getApkIcon(apk: LocalApkInfo): Drawable? {
    val pi = packageManager.getPackageArchiveInfo(apk.savePathString, PackageManager.GET_ACTIVITIES)
            ?: return null

    // Archive info carries no source paths, so both are set to make the icon resources load from
    // this file.
    pi.applicationInfo.sourceDir = apk.savePathString

    pi.applicationInfo.publicSourceDir = apk.savePathString

    return packageManager.getApplicationIcon(pi.applicationInfo)
}
