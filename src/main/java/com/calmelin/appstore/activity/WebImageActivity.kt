/*
 * Shows a list of images taken either from a remote resource code or from a local directory,
 * chosen by which intent extra is present; with neither, the activity closes. The lookup runs as
 * one task on a scheduled thread pool, then installs a list adapter on the UI thread, or shows the
 * error message in a dialog. The same pool goes to the adapters for per-row image loading, so
 * onDestroy cancels the pending lookup and then stops the whole pool. setBitmap upscales narrow
 * bitmaps to a given width.
 */
package com.calmelin.appstore.activity

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.calmelin.appstore.databinding.ActivityWebImageBinding
import com.calmelin.appstore.lib.ZmjWebApi
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.roundToInt

class WebImageActivity : AppCompatActivity() {

    private lateinit var webApi : ZmjWebApi
    private lateinit var binding : ActivityWebImageBinding

    private lateinit var executor : ScheduledExecutorService
    private var loadingFuture : Future<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // 初始化组件.
        executor = Executors.newScheduledThreadPool(10)
        webApi = ZmjWebApi(this)

        binding = ActivityWebImageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 读取参数.
        val resCode = intent.getStringExtra(WebImageActivityParam_ResCode) ?: ""
        val localPath = intent.getStringExtra(WebImageActivityParam_LocalPath) ?: ""

        // 查看资源图.
        if (resCode.isNotEmpty()) {
            // The Future is kept only so onDestroy can cancel this lookup if the screen closes
            // first.
            this.loadingFuture = executor.submit {
                try {
                    // 通过资源ID取回资源信.
                    val resInfo = webApi.resourceWebApi.getResDetail(resCode)
                    // A resource with no images is reported the same way as one that is not found.
                    if (resInfo == null || resInfo.imageList.isEmpty()) throw Exception("资源未找到或不是图类资源")

                    // 显示匹配到的资源信.
                    runOnUiThread {
                        binding.awiLvImages.adapter = WebImageAdapter(this, executor, webApi, resInfo.imageList)
                    }
                } catch (error : Throwable) {
                    error.printStackTrace()
                    runOnUiThread {
                        AlertDialog.Builder(this)
                            .setMessage(error.message)
                            .show()
                    }
                }
            }
        }

        // 查看本地路径.
        else if (localPath.isNotEmpty()) {
            this.loadingFuture = executor.submit {
                try {
                    // Every entry not ending in .txt or .xml is kept, subdirectories included;
                    // listFiles returns null when the path is not a readable directory.
                    val list = File(localPath).listFiles { file ->
                        file.name.endsWith(".txt").not() && file.name.endsWith(".xml").not()
                    }
                    // `list?.isEmpty() != false` is true for a null list (null != false) as well
                    // as an empty one, so `list!!` below cannot fail.
                    if (list?.isEmpty() != false) throw Exception("资源未找到或没有图片")

                    runOnUiThread {
                        binding.awiLvImages.adapter = LocalImageAdapter(this, executor, list!!.toMutableList())
                    }
                } catch (error : Throwable) {
                    error.printStackTrace()
                    runOnUiThread {
                        AlertDialog.Builder(this)
                            .setMessage(error.message)
                            .show()
                    }
                }
            }
        }

        // 未知打开位置.
        else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel(true) interrupts the lookup task; shutdownNow then interrupts row downloads and
        // drops queued ones.
        loadingFuture?.cancel(true)
        executor.shutdownNow()
    }
}

/**
 * 传入: 资源ID
 */
const val WebImageActivityParam_ResCode = "WebImageActivityParam_ResCode"

/**
 * 传入: 本地路径
 */
const val WebImageActivityParam_LocalPath = "WebImageActivityParam_LocalPath"

/**
 * 显示位图. 如果位图宽度小于容量时, 按比例放大到容量宽度显示.
 */
fun ImageView.setBitmap(bm : Bitmap?, fw : Int) {
    // Only bitmaps narrower than fw are rescaled; wider, equal-width or null bitmaps are set as
    // given, and null clears the view.
    if (bm != null && bm.width < fw) {
        // Keeps the aspect ratio, e.g. 200x100 with fw 800 gives height 100/200*800 = 400.
        val fh = (bm.height.toFloat() / bm.width * fw).roundToInt()
        this.setImageBitmap(Bitmap.createScaledBitmap(bm, fw, fh, true))
    }else {
        this.setImageBitmap(bm)
    }
}
