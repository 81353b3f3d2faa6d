package com.calmelin.appstore.activity

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import com.calmelin.appstore.Host
import com.calmelin.appstore.R
import com.calmelin.appstore.dialog.SingleImageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebImageActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: WebImageActivity
    private val list get() = activity.findViewById<ListView>(R.id.awi_lv_images)

    @Before
    fun host() {
        Host.server
        Host.mediaStore(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SET_WALLPAPER)
    }

    private fun open(extra: String, value: String) {
        activity = Robolectric.buildActivity(WebImageActivity::class.java, Intent().putExtra(extra, value)).setup().get()
    }

    private fun wallpaper(which: Int) = shadowOf(app.getSystemService(WallpaperManager::class.java)).getBitmap(which)

    private fun folder(vararg names: String) = File(app.cacheDir, "5").apply {
        mkdirs()
        names.forEach { File("stubs/data/Pictures/P2002.png").copyTo(File(this, it)) }
    }

    @Test
    fun viewerListsTheImagesOfAResourceOrAFolderOrSaysWhatIsMissing() {
        open(WebImageActivityParam_ResCode, "P2001")
        Host.waitFor { list.adapter?.count == 2 }
        open(WebImageActivityParam_ResCode, "NOPE")
        Host.waitFor { Host.latestMessage() == "资源未找到或不是图类资源" }

        open(WebImageActivityParam_LocalPath, folder("a.png", "b.png", "list.txt").path)
        Host.waitFor { list.adapter?.count == 2 }
        Host.dismissDialogs()
        open(WebImageActivityParam_LocalPath, File(app.cacheDir, "missing").path)
        Host.waitFor { Host.latestMessage() == "资源未找到或没有图片" }

        activity = Robolectric.buildActivity(WebImageActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oneLocalImageSetsWallpaperAndLockScreenExportsAndDeletes() {
        val dir = folder("a.png", "b.png")
        open(WebImageActivityParam_LocalPath, dir.path)
        Host.waitFor { list.adapter?.count == 2 }
        list.adapter.getView(0, null, list).findViewById<View>(R.id.lsi_iv_image).performClick()
        val dialog = ShadowDialog.getLatestDialog() as SingleImageDialog
        assertEquals(File(dir, "a.png"), dialog.localFile)

        dialog.findViewById<View>(R.id.dsi_bt_be_wp).performClick()
        Host.waitFor { Host.latestMessage() == "壁纸已切换！" }
        assertNotNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK))
        dialog.findViewById<View>(R.id.dsi_bt_be_ls).performClick()
        Host.waitFor { Host.latestMessage() == "锁屏已更新！" }
        assertNotNull(wallpaper(WallpaperManager.FLAG_LOCK))
        dialog.findViewById<View>(R.id.dsi_bt_download).performClick()
        Host.waitFor { Host.latestMessage() == "已经导出到你的手机的外部存储的Download文件夹中！" }
        val exported = File(Environment.getExternalStorageDirectory(), "Download/a.png")
        assertEquals(File(dir, "a.png").length(), exported.length())

        dialog.findViewById<View>(R.id.dsi_bt_del).performClick()
        assertFalse(File(dir, "a.png").exists())
        assertEquals(1, list.adapter.count)
    }

    @Test
    fun oneWebImageIsDownloadedBeforeItBecomesTheWallpaper() {
        open(WebImageActivityParam_ResCode, "G1002")
        Host.waitFor { list.adapter?.count == 2 }
        // a reused row drops the earlier image while its own loads
        val row = list.adapter.getView(0, null, list) as ImageView
        Host.waitFor { row.drawable != null }
        list.adapter.getView(1, row, list)
        assertNull(row.drawable)
        list.adapter.getView(1, null, list).performClick()
        val dialog = ShadowDialog.getLatestDialog() as SingleImageDialog
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dsi_bt_del).visibility)
        dialog.findViewById<View>(R.id.dsi_bt_be_wp).performClick()
        Host.waitFor { Host.latestMessage() == "壁纸已切换！" }
        assertEquals(listOf("G1002-2.png"), File(app.cacheDir, "0").list()!!.toList())
        assertNotNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
    }
}
