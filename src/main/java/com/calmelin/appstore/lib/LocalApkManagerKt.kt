@file:JvmName("LocalApkManagerKt")

package com.calmelin.appstore.lib

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.calmelin.appstore.service.getAbsPath

fun Activity.getApkIcon(apk: LocalApkInfo): Drawable? {
    val path = apk.savePath?.getAbsPath(this) ?: return null
    val pi = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
            ?: return null

    // Archive info carries no source paths, so both are set to make the icon resources load from
    // this file.
    pi.applicationInfo.sourceDir = path

    pi.applicationInfo.publicSourceDir = path

    return packageManager.getApplicationIcon(pi.applicationInfo)
}
