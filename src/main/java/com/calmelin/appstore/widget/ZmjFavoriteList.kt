/*
 * Keeps favourite images as absolute path strings in memory, mirrored to a private
 * SharedPreferences string set under "imgFiles". updateList loads the stored set, and until it
 * runs the in-memory set is empty. Each of changeFav, setFav and replaceFav writes the whole set
 * back with apply.
 */
package com.calmelin.appstore.widget

import android.content.Context
import android.content.SharedPreferences
import androidx.collection.ArraySet
import java.io.File

class ZmjFavoriteList(ctx: Context) {
    private val prefSettings: SharedPreferences = ctx.getSharedPreferences(
        ctx.packageName + ".pref_favoriteList",
        Context.MODE_PRIVATE
    )
    private val imgFiles: MutableSet<String> = ArraySet()

    fun updateList() {
        imgFiles.clear()
        val sp = prefSettings.getStringSet("imgFiles", ArraySet())
        // Copies the returned set into the local one, since the set from getStringSet must not be
        // modified.
        imgFiles.addAll(sp!!)
    }

    fun listFav(): List<File> {
        return imgFiles.map { x -> File(x) }
    }

    fun changeFav(f: File?) {
        if (f == null) return
        // Toggles the path: an absent path is added and a present one removed.
        if (!imgFiles.contains(f.absolutePath))
            imgFiles.add(f.absolutePath)
        else
            imgFiles.remove(f.absolutePath)
        prefSettings.edit().putStringSet("imgFiles", imgFiles).apply()
    }

    fun setFav(f: File?, isFav: Boolean) {
        if (f == null) return
        val saved = imgFiles.firstOrNull { x -> x == f.absolutePath }
        // Requesting the state a path already has leaves the set unchanged but still writes it
        // back.
        if (isFav && saved == null)
            imgFiles.add(f.absolutePath)
        else if (!isFav && saved != null)
            imgFiles.remove(saved)
        prefSettings.edit().putStringSet("imgFiles", imgFiles).apply()
    }

    fun isFavorite(f: File?): Boolean {
        return f != null && imgFiles.contains(f.absolutePath)
    }

    fun replaceFav(fs: List<File>) {
        imgFiles.clear()
        // Duplicate paths in fs collapse to a single entry in the set.
        imgFiles.addAll(fs.map { x -> x.absolutePath })
        prefSettings.edit().putStringSet("imgFiles", imgFiles).apply()
    }

    val count: Int get() = imgFiles.size
}
