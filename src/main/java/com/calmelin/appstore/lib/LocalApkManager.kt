/*
 * Keeps two in-memory lists, one of LocalApkInfo and one of DownloadingInfo, each looked up by
 * fileCode. Both are mirrored as JSON strings in a private SharedPreferences file. reload() copies
 * the stored lists in. The get methods find or create an entry, and the remove methods delete one,
 * with every change ending in save(), which rewrites both strings. Returned entries are the live
 * objects, so edits to them are stored only at the next save().
 */
package com.calmelin.appstore.lib

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.calmelin.appstore.service.getAbsPath
import com.google.gson.Gson

class LocalApkManager(ctx: Context) {
    private val prefsName = ctx.packageName + ".pref_zmj_apks"
    private val prefSettings: SharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private val localList = mutableListOf<LocalApkInfo>()

    private val downList = mutableListOf<DownloadingInfo>()

    /**
     * Each read parses the stored JSON again and gives an empty list when the key is missing or
     * empty. Each write wraps the list so Gson sees a concrete element type.
     */
    private var downloadingApkList: List<DownloadingInfo>
        get() {
            val jsStr = (prefSettings.getString("downloadingApkList", "") ?: "")
            return if (jsStr.isEmpty()) mutableListOf()
            else Gson().fromJson(jsStr, DownloadingApkList::class.java).list
        }

        set(v) {
            val dal = DownloadingApkList()

            dal.list.addAll(v)

            val jsStr = Gson().toJson(dal)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefSettings.edit().putString("downloadingApkList", jsStr).apply()
        }

    private var localApkList: List<LocalApkInfo>
        get() {
            val jsStr = (prefSettings.getString("localApkList", "") ?: "")
            return if (jsStr.isEmpty()) mutableListOf()
            else Gson().fromJson(jsStr, LocalApkList::class.java).list
        }

        set(v) {
            val dal = LocalApkList()

            dal.list.addAll(v)

            val jsStr = Gson().toJson(dal)
            prefSettings.edit().putString("localApkList", jsStr).apply()
        }

    /**
     * Returns the first entry with this code. On a miss, it adds a new entry holding only the code
     * and saves both lists straight away. getDownInfo does the same for downloads.
     */
    fun getApkInfo(fileCode: String): LocalApkInfo{
        return localList.firstOrNull{ it.fileCode == fileCode }
                ?: LocalApkInfo().apply{
                    this.fileCode = fileCode
                    localList.add(this)
                    save()
                }
    }

    fun getDownInfo(fileCode: String): DownloadingInfo{
        return downList.firstOrNull{ it.fileCode == fileCode }
                ?: DownloadingInfo().apply{
                    this.fileCode = fileCode
                    downList.add(this)
                    save()
                }
    }

    /**
     * These return new lists, so callers can't add or remove entries, but the elements are the
     * same objects.
     */
    fun listApks() = localList.toList()
    fun listDownloads() = downList.toList()

    /**
     * Until this runs, both lists are empty, so a save() triggered first would overwrite the
     * stored data. The stored entries are appended to whatever the lists already hold.
     */
    fun reload(){
        localList.addAll(localApkList)
        downList.addAll(downloadingApkList)
    }

    /**
     * Does nothing when no entry has this code. Otherwise it removes the first match and saves.
     */
    fun removeDownload(fc: String){
        val d = downList.firstOrNull{ it.fileCode == fc }
        if(d != null){
            downList.remove(d)
            save()
        }
    }

    fun removeLocal(fc: String){
        val d = localList.firstOrNull{ it.fileCode == fc }
        if(d != null){
            localList.remove(d)
            save()
        }
    }

    fun save(){
        localApkList = localList
        downloadingApkList = downList
    }
}

/**
 * Returns null when the entry has no save path or the archive can't be parsed.
 */
fun Activity.getApkIcon(apk: LocalApkInfo): Drawable? {
    val path = apk.savePath?.getAbsPath(this) ?: return null
    val pi = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
            ?: return null

    // getApplicationIcon reads resources from these paths, which for an archive that is not
    // installed must point at the file itself.
    pi.applicationInfo.sourceDir = path

    pi.applicationInfo.publicSourceDir = path

    return packageManager.getApplicationIcon(pi.applicationInfo)
}
