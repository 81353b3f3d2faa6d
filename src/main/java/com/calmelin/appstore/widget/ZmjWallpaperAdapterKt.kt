package com.calmelin.appstore.widget

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Log

import java.io.File
import java.io.FileInputStream

//  收集系统所有图片,按所在目录分组
fun Context.collectionImages(): List<ImgFolder> {
    val imgFolderList = mutableListOf<ImgFolder>()
    val cursor = contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        null,
        null,
        null
    )
    // The !! throws if the query returns null; use closes the cursor after the loop, or when it throws.
    cursor!!.use {
        while (cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            val img = File(path)
            val folder = img.parent!!
            // Folders keep the order in which they are first seen.
            var iFolder = imgFolderList.find { x -> x.path == folder }
            if (iFolder == null) {
                iFolder = ImgFolder(folder, mutableListOf())
                imgFolderList.add(iFolder)
            }
            iFolder.imgFiles.add(img)
        }
    }
    return imgFolderList
}

//  设置壁纸或锁屏, which 传给 WallpaperManager.setBitmap
fun Context.setWallpaperOrLockScreen(localFile: File, which: Int) {
    var fis: FileInputStream? = null
    var bitmap: Bitmap? = null
    try {
        fis = FileInputStream(localFile)
        // A null crop hint uses the whole image, and allowBackup is false.
        WallpaperManager.getInstance(this).setBitmap(
            BitmapFactory.decodeFileDescriptor(fis.fd).also { bitmap = it },
            null, false, which
        )
    } catch (e: Exception) {
        Log.e("switchPaper", e.message ?: "未知错误")
        e.printStackTrace()
    } finally {
        // The bitmap is needed only for this call, so it is recycled right after.
        bitmap?.recycle()
        fis?.close()
    }
}
