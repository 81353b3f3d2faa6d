/*
 * Wraps Android storage and permission calls for the service package. On Q and later, files are
 * read and written through the ContentResolver, and new entries are inserted into MediaStore's
 * external Files collection under Downloads. Below Q, plain File paths under the external storage
 * Downloads directory are used instead. externalCacheFileToDownload tries a rename first and falls
 * back to a copy. The permission helpers build a list by API level and hand it to
 * checkAndRequestPermissions, which makes one request for whatever is missing.
 */
package com.calmelin.appstore.service

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import com.calmelin.appstore.lib.ZmjWebApi
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Runs func on the calling thread. Any Throwable is printed and reported in a dialog posted to the
 * UI thread, so callers on worker threads can use it. The dialog's two buttons only set
 * userWebApi.useIpv6 on a new ZmjWebApi; func is not run again.
 */
fun Activity.runWithCatchDialog(func:()->Unit) {
    try {
        func()
    }catch (e:Throwable) {
        e.printStackTrace()
        runOnUiThread {
            AlertDialog.Builder(this)
                .setMessage(e.message?:"未知错误。。。")
                .setNeutralButton("关闭ipv6") { dialog: DialogInterface?, which: Int ->
                    ZmjWebApi(this).apply {
                        userWebApi.useIpv6 = false
                    }
                }
                .setPositiveButton("打开ipv6") { dialog: DialogInterface, which: Int ->
                    ZmjWebApi(this).apply {
                        userWebApi.useIpv6 = true
                    }
                }
                .show()
        }
    }
}

/**
 * Q 及以上通过 ContentResolver 打开，否则按 Uri 的路径打开文件。
 */
@Throws(FileNotFoundException::class)
fun Context.openReadExternalFile(target: Uri):InputStream {
    var inputStream: InputStream
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // The !! turns a null stream from the resolver into a NullPointerException rather than a
        // FileNotFoundException.
        inputStream = contentResolver.openInputStream(target)!!
    }else {
        // The Uri's path is used directly as a filesystem path here.
        var path = target.path
        val file = File(path)
        inputStream = FileInputStream(file)
    }
    return inputStream
}

/**
 * Creates a new Downloads entry named fn and returns a stream for writing to it. getUri receives
 * the entry's Uri before the stream is opened, so the caller learns where the data goes. The
 * caller must close the returned stream.
 */
fun Context.getExternalFileStream(fn: String, getUri:(Uri)->Unit):OutputStream {

    var outputStream: OutputStream
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        val volume = MediaStore.VOLUME_EXTERNAL
        val targetUri = MediaStore.Files.getContentUri(volume)

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fn)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)

        // insert returns null when the row cannot be created, and that null becomes an Exception
        // whose message speaks of missing permission.
        var file = contentResolver.insert(targetUri, values) ?: throw Exception("未授权读写权限")
        getUri(file)
        outputStream = contentResolver.openOutputStream(file)!!
    }else {
        val sd = Environment.getExternalStorageDirectory()
        val dflt = File(sd, Environment.DIRECTORY_DOWNLOADS)
        // The result of mkdir is ignored, so an existing or unmakeable directory only shows up
        // when the FileOutputStream below opens.
        dflt.mkdir()
        val file = File(dflt, fn)
        val uri = Uri.fromFile(file)
        getUri(uri)
        // FileOutputStream truncates any existing file with the same name.
        outputStream = FileOutputStream(file)
    }
    return outputStream
}

/**
 * Returns a filesystem path for this Uri, or null when a content query gives no cursor or no rows.
 * A file Uri for /sdcard/Download/a.apk returns that path without a query.
 */
fun Uri.getAbsPath(context:Context): String? {
    // Non-content Uris give their path without a lookup.
    if (scheme != "content") return path
    // Only the DATA column is requested. getColumnIndexOrThrow throws if the provider does not
    // supply it.
    val ss = arrayOf(MediaStore.MediaColumns.DATA)
    context.contentResolver.query(this, ss, null, null,null).use {cursor->
        if(cursor != null) {
            val col = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            if (!cursor.moveToFirst()) return null
            val path = cursor.getString(col)
            cursor.close()
            return path
        }
    }
    return null
}

/**
 * Reads DISPLAY_NAME from the first row of a content query. Non-content Uris and null or empty
 * results give null.
 */
fun Uri.getDisplayName(context: Context): String?{
    if (scheme != "content") return null
    // A null projection asks for all columns, so DISPLAY_NAME must be among them or
    // getColumnIndexOrThrow throws.
    context.contentResolver.query(this,null,null,null,null)?.use {cursor->
        if(cursor.moveToFirst()) {
            cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME).let {
                if(it != -1) {
                    val displayName: String = cursor.getString(it)
                    cursor.close()
                    return displayName
                }
            }
        }
    }
    return null
}


/**
 * Tries a rename into Downloads first. When that throws, as it always does on Q and later, the
 * file is copied instead and the source stays in place. Returns the new Uri, or null if both
 * attempts fail.
 */
fun File.externalCacheFileToDownload(ctx:Context) = try {
    moveToExternalDownload()
}catch(e:Throwable) { e.printStackTrace(); try {
    copyToExternalDownload(ctx)
}catch (e:Throwable) {
    e.printStackTrace()
    null
} }


/**
 * Below Q, renames this file into external Downloads under the same name and returns a file Uri.
 * renameTo returns false when it cannot move the file, for example across mount points, and that
 * failure becomes an exception.
 */
@Throws(Exception::class)
fun File.moveToExternalDownload():Uri {
    val uri:Uri
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        throw Exception("无法使用移动文件")

    }else {
        val sd = Environment.getExternalStorageDirectory()

        val dflt = File(sd, Environment.DIRECTORY_DOWNLOADS)
        dflt.mkdir()
        val dst = File(dflt, name)
        if(!renameTo(dst)) {
            throw Exception("无法从内存移动文件到外存:$dst")
        }
        uri = Uri.fromFile(dst)
    }
    return uri
}

/**
 * Copies this file into Downloads under its own name and returns the destination Uri. Both streams
 * are closed by use even if the copy throws.
 */
fun File.copyToExternalDownload(ctx:Context):Uri {
    val uri:Uri
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        val volume = MediaStore.VOLUME_EXTERNAL
        val targetUri = MediaStore.Files.getContentUri(volume)

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)

        // A failed insert throws here, before any data is written.
        uri = ctx.contentResolver.insert(targetUri, values) ?: throw Exception("未授权读写权限")

        ctx.contentResolver.openOutputStream(uri)!!.use { outputStream->
            inputStream().use { inputStream->
                inputStream.copyTo(outputStream)
            }
        }
    }else {
        val sd = Environment.getExternalStorageDirectory()
        val dflt = File(sd, Environment.DIRECTORY_DOWNLOADS)
        dflt.mkdir()
        val dst = File(dflt, name)
        // An existing file with the same name is overwritten.
        FileOutputStream(dst).use { fos->
            inputStream().use { fis->
                fis.copyTo(fos)
            }
        }
        uri = Uri.fromFile(dst)
    }
    return uri
}


/**
 * The missing permissions are asked for together, in one request with reqCode, since only one
 * request can be pending. The result reflects grants at call time, not the user's answer.
 */
fun checkAndRequestPermissions(activity: Activity, reqPermissions: Array<String>, reqCode:Int = 1):Boolean {
    var hasMissPermission = false
    val missPermissions = mutableListOf<String>()
    reqPermissions.forEach { perm ->
        when {
            // A permission counts as missing if any of the three checks reports it as not granted.
            // For example, with READ granted and WRITE denied, only WRITE is requested and the
            // function returns false.
            PermissionChecker.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED -> {
                hasMissPermission = true
                missPermissions += perm
            }
        }
    }
    if (hasMissPermission) ActivityCompat.requestPermissions(activity, missPermissions.toTypedArray(), reqCode)
    return !hasMissPermission
}

/**
 * Asks for external storage read and write together. Returns true only when both are already
 * granted.
 */
fun requestExternalStorageWRPermissions(activity: Activity, reqCode:Int = 1):Boolean {
    return checkAndRequestPermissions(activity, mutableListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    ).toTypedArray(), reqCode)
}



/**
 * The list grows with the API level. Q and later add ACCESS_MEDIA_LOCATION, and Tiramisu and later
 * also add READ_MEDIA_IMAGES, so a Tiramisu device requests four permissions.
 */
fun requestMediaPermissions(activity: Activity, reqCode:Int = 1):Boolean {
    mutableListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    ).apply {
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            add(Manifest.permission.READ_MEDIA_IMAGES)
        }
    }.apply {
        // This return inside apply exits requestMediaPermissions itself, carrying the check
        // result.
        return checkAndRequestPermissions(activity, toTypedArray(), reqCode)
    }
}
