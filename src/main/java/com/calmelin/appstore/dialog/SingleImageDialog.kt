/*
 * Shows one image in a dialog, taken either from a local file or from a url, and lets the user
 * delete it, set it as lock screen or wallpaper, or export it to the Download folder. Slow work
 * runs on the supplied executor. Results and confirmation messages go back to the UI thread
 * through ctx.runOnUiThread. For a url, every action first downloads the image again into
 * cachePath.
 */
package com.calmelin.appstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.WallpaperManager
import android.net.Uri
import android.view.View
import com.calmelin.appstore.databinding.DlgSingleImageBinding
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.service.copyToExternalDownload
import com.calmelin.appstore.service.runWithCatchDialog
import com.calmelin.appstore.widget.setWallpaperOrLockScreen
import java.io.File
import java.util.concurrent.ScheduledExecutorService

/**
 * The source is chosen once: a non-null localFile always wins over url. Whenever a background task
 * is started, executor must be non-null. Whenever url is the source, webApi must be non-null too.
 */
class SingleImageDialog(
    val ctx: Activity,
    val localFile: File? = null,
    val url: String = "",
    private val executor: ScheduledExecutorService? = null,
    val webApi: ZmjWebApi? = null,
    private val onDel: (() -> Unit)? = null
) : Dialog(ctx) {
    private lateinit var binding: DlgSingleImageBinding

    init {
        // Inflation happens in init, so the binding is set before any listener below can touch it.
        binding = DlgSingleImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (localFile != null) {
            // A local file is shown at once through its file URI, with no background work.
            binding.dsiIvImage.setImageURI(Uri.fromFile(localFile))
        } else {
            if (url.isNotEmpty()) {
                // The bitmap is fetched off the main thread and applied on the UI thread. A null
                // bitmap leaves the view empty and shows no message.
                executor!!.submit {
                    val bitmap = webApi!!.resourceWebApi.getBitmapFromUrl(url)
                    if (bitmap != null) {
                        ctx.runOnUiThread {
                            binding.dsiIvImage.setImageBitmap(bitmap)
                        }
                    }
                }
            } else {
                // With no file and an empty url, the constructor throws, so no dialog is ever
                // created.
                throw Exception("文件找不到或者url为空")
            }
        }
        // Deletion is offered only for local files, since there is nothing local to remove for a
        // url.
        binding.dsiBtDel.visibility = if (localFile == null) View.GONE else View.VISIBLE
        binding.dsiBtDel.setOnClickListener {
            // onDel runs and the dialog closes even when the file was already gone or delete()
            // returned false.
            if (localFile != null && localFile.exists()) localFile.delete()
            onDel?.invoke()
            dismiss()
        }
        binding.dsiBtBeLs.setOnClickListener {
            if (localFile != null) {
                // This local-file task runs outside runWithCatchDialog, unlike the url branch
                // below.
                executor!!.submit {
                    ctx.setWallpaperOrLockScreen(localFile, WallpaperManager.FLAG_LOCK)
                    ctx.runOnUiThread {
                        AlertDialog.Builder(ctx)
                            .setMessage("锁屏已更新！")
                            .show()
                    }
                }
            } else if (url.isNotEmpty()) {
                executor!!.submit {
                    ctx.runWithCatchDialog {
                        // Each click downloads the file again into cachePath. The !! turns a null
                        // download result into an exception, which runWithCatchDialog then
                        // handles.
                        val cacheFile =
                            webApi!!.resourceWebApi.downloadToFile(
                                webApi.resourceWebApi.getAbsoluteUrl(url),
                                cachePath
                            )!!
                        ctx.setWallpaperOrLockScreen(cacheFile, WallpaperManager.FLAG_LOCK)
                        ctx.runOnUiThread {
                            AlertDialog.Builder(ctx)
                                .setMessage("锁屏已更新！")
                                .show()
                        }
                    }
                }
            }
        }
        // Same flow as the lock-screen button, but passes FLAG_SYSTEM so that the home wallpaper
        // changes instead.
        binding.dsiBtBeWp.setOnClickListener {
            if (localFile != null) {
                executor!!.submit {
                    ctx.setWallpaperOrLockScreen(localFile, WallpaperManager.FLAG_SYSTEM)
                    ctx.runOnUiThread {
                        AlertDialog.Builder(ctx)
                            .setMessage("壁纸已切换！")
                            .show()
                    }
                }
            } else if (url.isNotEmpty()) {
                executor!!.submit {
                    ctx.runWithCatchDialog {
                        val cacheFile =
                            webApi!!.resourceWebApi.downloadToFile(
                                webApi.resourceWebApi.getAbsoluteUrl(url),
                                cachePath
                            )!!
                        ctx.setWallpaperOrLockScreen(cacheFile, WallpaperManager.FLAG_SYSTEM)
                        ctx.runOnUiThread {
                            AlertDialog.Builder(ctx)
                                .setMessage("壁纸已切换！")
                                .show()
                        }
                    }
                }
            }

        }
        // Export copies the image into external Download storage; a url is downloaded into the
        // cache first.
        binding.dsiBtDownload.setOnClickListener {
            if (localFile != null) {
                executor!!.submit {
                    ctx.runWithCatchDialog {
                        localFile.copyToExternalDownload(ctx)
                        ctx.runOnUiThread {
                            AlertDialog.Builder(ctx)
                                .setMessage("已经导出到你的手机的外部存储的Download文件夹中！")
                                .show()
                        }
                    }
                }
            } else if (url.isNotEmpty()) {
                executor!!.submit {
                    ctx.runWithCatchDialog {
                        val cacheFile =
                            webApi!!.resourceWebApi.downloadToFile(
                                webApi.resourceWebApi.getAbsoluteUrl(url),
                                cachePath
                            )!!
                        cacheFile.copyToExternalDownload(ctx)
                        ctx.runOnUiThread {
                            AlertDialog.Builder(ctx)
                                .setMessage("已经导出到你的手机的外部存储的Download文件夹中！")
                                .show()
                        }
                    }
                }
            }

        }
    }

    // Directory under the app cache where downloaded images are stored
    private val cachePath: File
        get() {
            // The getter runs on every access. mkdir() fails quietly when the directory already
            // exists, so the same File is returned either way.
            val res = File(ctx.cacheDir, "0")
            res.mkdir()
            return res
        }

}
