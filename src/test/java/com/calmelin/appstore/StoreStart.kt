/*
 * Runs StoreRun through JUnitCore as a command-line entry point. It opens MainActivity at a fixed
 * phone-sized configuration with native graphics, prints each visible store card's title and
 * subtitle, and draws the window into target/store.png. Failure traces are printed, and the
 * process exits with 1 on any failure and 0 otherwise.
 */
package com.calmelin.appstore

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.GridView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: runs MainActivity under Robolectric, the app's host here, against the stand-in
 * server, prints what the store page shows and writes a PNG of the screen to target/store.png.
 */
object StoreStart {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(StoreRun::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoreRun {
    @Test
    fun run() {
        // Started before the activity, so its first store request reaches the server.
        Host.server
        Host.bindApkDownloadService("MainActivity")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val grid = activity.findViewById<GridView>(R.id.am_gv_content)
        Host.waitFor { grid.childCount > 0 }
        // After the first cards appear, a fixed one-second pause gives background cover loads time
        // to finish before idle posts them, so the capture can include images.
        Thread.sleep(1000)
        Host.idle()
        for (i in 0 until grid.childCount) {
            val card = grid.getChildAt(i)
            println(card.findViewById<TextView>(R.id.gcv_tv_title).text.toString() + " | " +
                card.findViewById<TextView>(R.id.gcv_tv_subtitle).text)
        }
        val root = activity.window.decorView
        // Sized to the decor view after layout, so the PNG holds the whole window drawn at its
        // laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/store.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/store.png")
    }
}
