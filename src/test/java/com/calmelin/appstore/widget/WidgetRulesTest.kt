/*
 * Robolectric tests of the widget's rules, run without placing a widget. They cover index wrapping
 * and switching in the shared image list, its persistence through a list file plus shared
 * preferences, the option bit flags, the clamping of adapter settings, and decimal size text.
 * Every object is built on the Robolectric application, so each test gets fresh storage.
 */
package com.calmelin.appstore.widget

import android.content.Context
import com.calmelin.appstore.lib.DownloadingInfo
import com.calmelin.appstore.lib.LocalApkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("rules", Context.MODE_PRIVATE)
    /**
     * The paths never exist on disk. The tests compare only names and paths, so no real image
     * files are needed.
     */
    private fun list(count: Int) = ZmjSharedImageList(app.cacheDir, "wp", prefs).apply {
        replaceImages((0 until count).map { File("/img$it.png") })
    }
    /**
     * Collects the names of `times` successive switches. The `!!` turns a null switch result into
     * a test failure. `preload` is passed through to each call.
     */
    private fun ZmjSharedImageList.walk(goNext: Boolean, model: ZmjSwitchModel, times: Int, preload: Int = 2) =
        (1..times).map { switchToNextImg(goNext, model, preload)!!.name }

    @Test
    fun indexWrapsAndOrderedSwitchingGoesRoundBothWays() {
        val images = list(3)
        // Worked example with three images: -1 is expected to wrap to 2, and 3 to wrap to 0.
        images.imgIndex = -1
        assertEquals(2, images.imgIndex)
        images.imgIndex = 3
        assertEquals(0, images.imgIndex)
        // The walk starts from index 0, left there by the line above. Forward gives 1, 2, then
        // wraps to 0; backward from 0 gives 2, 1, 0, 2.
        assertEquals(listOf("img1.png", "img2.png", "img0.png"), images.walk(true, ZmjSwitchModel.OrderLocal, 3))
        assertEquals(listOf("img2.png", "img1.png", "img0.png", "img2.png"), images.walk(false, ZmjSwitchModel.OrderLocal, 4))
        // After the walk above ends on img2, a backward random step is expected to give the
        // previous image, img1, not a random one. Only forward random steps are checked loosely,
        // just to stay within the list.
        assertEquals(listOf("img1.png"), images.walk(false, ZmjSwitchModel.RandomLocal, 1))
        assertTrue(images.walk(true, ZmjSwitchModel.RandomLocal, 10).all { it in listOf("img0.png", "img1.png", "img2.png") })
    }

    @Test
    fun netSwitchingJumpsToThePreloadedImagesAtTheEnd() {
        val images = list(5)
        // With five images and preload 2, the expected names begin at 5 - 2 = 3, go to 4, then
        // wrap to 0. Going backward from 0 wraps to img4.
        assertEquals(listOf("img3.png", "img4.png", "img0.png"), images.walk(true, ZmjSwitchModel.RandomNet, 3))
        assertEquals(listOf("img4.png"), images.walk(false, ZmjSwitchModel.RandomNet, 1))
    }

    @Test
    fun listFileKeepsAppendedAndReplacedImagesAndTheCurrentOne() {
        val images = list(2)
        images.putImages(listOf(File("/extra.png")))
        images.currentImg = File("/img1.png")
        // A second list built with the same folder, name and preferences must read back both the
        // appended and the replaced images, and the current image, once `updateImgList` runs.
        val again = ZmjSharedImageList(app.cacheDir, "wp", prefs).apply { updateImgList() }
        assertEquals(listOf("/img0.png", "/img1.png", "/extra.png"), again.listImages().map { it.path })
        assertEquals(File("/img1.png"), again.currentImg)
        again.clearCache()
        // After `clearCache`, a fresh list over the same storage is expected to load zero images.
        assertEquals(0, ZmjSharedImageList(app.cacheDir, "wp", prefs).apply { updateImgList() }.imgCount)
    }

    @Test
    fun optionFlagsAreOneBitEach() {
        assertEquals(listOf(1, 2, 4, 8), ZmjFunOptional.entries.map { it.flag })
        // Joining and then removing flags is checked only through `isFlag` and the value that is
        // left. Removing Timed from both flags must leave exactly the unlock flag.
        val both = ZmjFunOptional.SwitchWpAfterUnlock.joinFlag(ZmjFunOptional.Timed.flag)
        assertTrue(ZmjFunOptional.Timed.isFlag(both) && ZmjFunOptional.SwitchWpAfterUnlock.isFlag(both))
        assertFalse(ZmjFunOptional.SwitchLsAfterScreenOn.isFlag(both))
        assertEquals(ZmjFunOptional.SwitchWpAfterUnlock.flag, ZmjFunOptional.Timed.removeFlag(both))
    }

    @Test
    fun intervalAndPreloadCountAreClamped() {
        val adapter = ZmjWallpaperAdapter(app, 9)
        // Each pair sets one setting and reads it back. Interval 0 becomes 1 and 120 becomes 90;
        // preload 0 becomes 2 and 12 becomes 8.
        assertEquals(listOf(1, 90, 2, 8), listOf(0 to true, 120 to true, 0 to false, 12 to false).map { (v, interval) ->
            if (interval) adapter.changeInterval = v else adapter.maxPreloadNetImg = v
            if (interval) adapter.changeInterval else adapter.maxPreloadNetImg
        })
    }

    @Test
    fun sizesReadInDecimalUnits() {
        // Units step by 1000, not 1024, with two decimals: 1,500,000 gives 1.50MB and
        // 2,345,678,901 gives 2.35GB. Below 1000 the byte count is shown plainly.
        assertEquals(listOf("1000 B", "1.50MB", "2.35GB"), listOf(1000L, 1500000L, 2345678901L).map {
            LocalApkInfo().apply { packageSize = it }.fileSize
        })
        assertEquals("1.50KB", DownloadingInfo().apply { contentLength = 1500 }.fileSize)
    }
}
