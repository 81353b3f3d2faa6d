/*
 * Records one APK entry keyed by fileCode, with package details, size, dates, an installed flag
 * and two locations. Every field is a plain value Gson can store. The save location and icon cache
 * are kept as strings, and savePath and iconCacheFile turn them into a Uri and a File. An empty
 * string stands for null in both directions.
 */
package com.calmelin.appstore.lib

import android.net.Uri
import com.google.gson.annotations.Expose
import java.io.File
import java.util.Locale

class LocalApkInfo {
    @Expose(serialize = true, deserialize = true)
    var fileCode = ""
    
    @Expose(serialize = true, deserialize = true)
    var packageName = ""
    
    @Expose(serialize = true, deserialize = true)
    var launchClassName = ""
    
    @Expose(serialize = true, deserialize = true)
    var appName: String? = null
    
    @Expose(serialize = true, deserialize = true)
    var version = ""
    
    @Expose(serialize = true, deserialize = true)
    var savePathString = ""
    
    /**
     * Formats packageSize with the same decimal steps as DownloadingInfo.fileSize. For example,
     * 2,345,678,901 is above 1e9 and gives "2.35GB". A size of 999 gives "999 B".
     */
    val fileSize: String
        get() {
            return if (packageSize > 1e9) {
                String.format(Locale.CHINA, "%.2fGB", packageSize / 1e9f)
            } else if (packageSize > 1e6) {
                String.format(Locale.CHINA, "%.2fMB", packageSize / 1e6f)
            } else if (packageSize > 1e3) {
                String.format(Locale.CHINA, "%.2fKB", packageSize / 1e3f)
            } else
                "$packageSize B"
        }

    
    @Expose(serialize = true, deserialize = true)
    var packageSize = 0L

    @Expose(serialize = true, deserialize = true)
    var iconCache = ""
    
    @Expose(serialize = true, deserialize = true)
    var installDate = ""

    @Expose(serialize = true, deserialize = true)
    var lastPlayDate = ""
    
    @Expose(serialize = true, deserialize = true)
    var installed = false

    var savePath: Uri?
        get() = if (savePathString.isEmpty()) null else Uri.parse(savePathString)
        set(v) {
            savePathString = v?.toString() ?: ""
        }

    /**
     * Stores the absolute path of the given File, so a relative File is resolved against the
     * working directory at the time it is set.
     */
    var iconCacheFile: File?
        get() = if (iconCache.isEmpty()) null else File(iconCache)
        set(v) {
            iconCache = v?.absolutePath ?: ""
        }
}
