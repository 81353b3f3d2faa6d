/*
 * Robolectric tests that place a real BMWidget through the shadow AppWidgetManager, with
 * WidgetHost installed so that provider-wide updates reach each placed widget. They tap its
 * buttons, then check which jobs get scheduled and what running those jobs does to the image
 * lists, the favourites, the system and lock wallpapers and the widget's text. Host supplies the
 * taps, the pending-job list, job running, idling and waiting. Each test places a new widget first
 * and stores its id, which the view, the adapter, the image folder and each job's extras are keyed
 * on.
 */
package com.calmelin.appstore.widget

import android.Manifest
import android.app.AlarmManager
import android.app.WallpaperManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calmelin.appstore.Host
import com.calmelin.appstore.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetHost::class])
class WidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)
    private var id = 0
    /**
     * Reads the RemoteViews last applied to this widget id, so it reflects updates made after any
     * tap or job.
     */
    private val view get() = shadowOf(manager).getViewFor(id)
    /**
     * Builds a new adapter on each read and reloads both lists from storage, so assertions see
     * what jobs persisted rather than a stale in-memory copy.
     */
    private val adapter get() = ZmjWallpaperAdapter(app, id).apply { favoriteList.updateList(); updateImgList() }

    @Before
    fun place() {
        Host.forgetScreenReceivers()
        // Setting a wallpaper on Android requires SET_WALLPAPER, and the jobs below set both the
        // system and lock wallpapers.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER)
        id = shadowOf(manager).createWidget(BMWidget::class.java, R.layout.b_m_widget)
    }

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun tap(button: Int) = Host.tap(view.findViewById(button))
    /**
     * Job ids are mapped back by ordinal, so each scheduled job's id must equal its BMWidgetJobId
     * ordinal. The result is a set: order is ignored and duplicates collapse.
     */
    private fun jobIds() = Host.pendingJobs().map { BMWidgetJobId.entries[it.id] }.toSet()
    /**
     * Fails unless exactly one pending job has that id. It returns Host's result for running it,
     * which tests assert true or false.
     */
    private fun runJob(jid: BMWidgetJobId) = Host.runJob(Host.pendingJobs().single { it.id == jid.ordinal })
    /**
     * Null until a bitmap has been set for that flag, which is either FLAG_SYSTEM or FLAG_LOCK.
     */
    private fun wallpaper(which: Int) = shadowOf(app.getSystemService(WallpaperManager::class.java)).getBitmap(which)

    /** Three local images in the widget's wallpaper list. */
    private fun images(): List<File> {
        // Copies the three fixture PNGs into cacheDir/<id>/. `copyTo` throws if a target already
        // exists, so call this once per widget.
        val files = (1..3).map { n -> File("stubs/data/Pictures/P200$n.png").copyTo(File(app.cacheDir, "$id/img$n.png")) }
        adapter.wallpaperImgList.putImages(files)
        return files
    }

    @Test
    fun placingSetsViewsButtonsAndAlarmAndRemovalClearsThem() {
        // Defaults of a freshly placed widget. The "5" in the status matches the 300000 ms alarm
        // below (5 × 60000) and the interval of 5 read back at the end.
        assertEquals("定5 壁纸 网图3 藏0", text(R.id.wg_tv_statue))
        assertEquals("壁:0/0 画:0/0", text(R.id.wg_tv_task))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(300000L, alarms.single().interval)

        tap(R.id.wg_bt_left)
        assertEquals(setOf(BMWidgetJobId.GoToBefore), jobIds())
        tap(R.id.wg_bt_fav)
        tap(R.id.wg_bt_del)
        // The right button is expected to queue two jobs, PreLoad and GoToNext. Left, fav and del
        // queue one job each.
        tap(R.id.wg_bt_right)
        assertEquals(setOf(BMWidgetJobId.GoToBefore, BMWidgetJobId.ChangeFav, BMWidgetJobId.DelCurrent,
            BMWidgetJobId.PreLoad, BMWidgetJobId.GoToNext), jobIds())
        assertTrue(Host.pendingJobs().all { it.extras.getInt("appWidgetId") == id })
        tap(R.id.bt_wg_config)
        val config = shadowOf(app).nextStartedActivity
        assertEquals(BMWidgetConfigureActivity::class.java.name, config.component!!.className)
        // The config button must open the configure activity with ConfigModel set to true.
        assertTrue(config.getBooleanExtra("ConfigModel", false))

        images()
        adapter.changeInterval = 7
        // The interval is first changed to 7 so that the reset after deletion shows: a fresh
        // adapter must read 5 again, the alarm must be gone and the list file must be removed.
        BMWidget().onDeleted(app, intArrayOf(id))
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
        assertFalse(File(app.cacheDir, "$id/wallpaper_imgList.txt").exists())
        assertEquals(5, adapter.changeInterval)
    }

    @Test
    fun jobsSwitchFavouriteDeleteAndPreloadImages() {
        val files = images()
        adapter.switchModel = ZmjSwitchModel.OrderLocal
        tap(R.id.wg_bt_right)
        assertTrue(runJob(BMWidgetJobId.GoToNext))
        assertEquals(files[1], adapter.wallpaperImgList.currentImg)
        assertNotNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
        // OrderLocal from the first image moves to files[1], sets the system wallpaper and updates
        // the task line to "壁:1/3".
        assertEquals("壁:1/3 画:0/0", text(R.id.wg_tv_task))

        tap(R.id.wg_bt_fav)
        assertTrue(runJob(BMWidgetJobId.ChangeFav))
        assertEquals(listOf(files[1]), adapter.favoriteList.listFav())
        // After one favourite, the status is expected to show "循环" in place of "网图3" and a
        // favourite count of 1.
        assertEquals("定5 壁纸 循环 藏1", text(R.id.wg_tv_statue))

        tap(R.id.wg_bt_left)
        assertTrue(runJob(BMWidgetJobId.GoToBefore))
        assertEquals(files[0], adapter.wallpaperImgList.currentImg)

        tap(R.id.wg_bt_del)
        assertTrue(runJob(BMWidgetJobId.DelCurrent))
        assertEquals(listOf(files[1], files[2]), adapter.wallpaperImgList.listImages())
        // Deleting files[0] while it is current leaves the other two images, with files[1]
        // current.
        assertEquals(files[1], adapter.wallpaperImgList.currentImg)

        Host.server
        adapter.switchModel = ZmjSwitchModel.RandomNet
        assertTrue(runJob(BMWidgetJobId.PreLoad))
        val lockScreen = adapter.lockScreenImgList.listImages()
        assertEquals(3, lockScreen.size)
        // With RandomNet, PreLoad must fill the lock-screen list with three downloads. They land
        // in this widget's cache folder and keep the fixture names P2001 to P2003. The wallpaper
        // list must also grow past the two images left after the delete.
        assertTrue(lockScreen.all { it.parentFile == File(app.cacheDir, "$id") && it.name.matches(Regex("P200[1-3].png")) })
        assertTrue(adapter.wallpaperImgList.imgCount > 2)
    }

    @Test
    fun aJobTheSystemStopsLeavesTheServicesOtherJobsRunning() {
        val files = images()
        adapter.switchModel = ZmjSwitchModel.OrderLocal
        tap(R.id.wg_bt_fav)
        tap(R.id.wg_bt_right)
        // The service is driven directly, so the two jobs overlap in one service instance.
        // Returning true from onStartJob means the work goes on after the call.
        val service = Robolectric.setupService(BMWidgetJobService::class.java)
        val (fav, next) = listOf(BMWidgetJobId.ChangeFav, BMWidgetJobId.GoToNext).map { jid ->
            Host.params(Host.pendingJobs().single { it.id == jid.ordinal })
        }
        assertTrue(service.onStartJob(fav))
        assertTrue(service.onStartJob(next))
        service.onStopJob(fav)
        // Stopping the favourite job must not cancel GoToNext, which must still reach files[1].
        // The later GoToBefore job checks that the service still starts new work.
        Host.waitFor { adapter.wallpaperImgList.currentImg == files[1] }
        tap(R.id.wg_bt_left)
        assertTrue(service.onStartJob(Host.params(Host.pendingJobs().single { it.id == BMWidgetJobId.GoToBefore.ordinal })))
    }

    @Test
    fun eachPlacedWidgetsButtonsActOnThatWidget() {
        val first = id
        shadowOf(manager).createWidget(BMWidget::class.java, R.layout.b_m_widget)
        Host.tap(shadowOf(manager).getViewFor(first).findViewById(R.id.wg_bt_left))
        // A second widget is placed, but tapping the first widget's left button must queue just
        // one job, and it must carry the first widget's id.
        assertEquals(listOf(BMWidgetJobId.GoToBefore to first),
            Host.pendingJobs().map { BMWidgetJobId.entries[it.id] to it.extras.getInt("appWidgetId") })
    }

    @Test
    fun screenEventsScheduleJobsThatSwitchWhenTheirOptionIsOn() {
        images()
        adapter.lockScreenImgList.putImages(adapter.wallpaperImgList.listImages())
        adapter.switchModel = ZmjSwitchModel.OrderLocal
        // Both screen options are on, so ScreenOn should switch the lock list and UserPresent the
        // wallpaper list. Both lists hold the same three images.
        adapter.funOptional = ZmjFunOptional.SwitchLsAfterScreenOn.joinFlag(ZmjFunOptional.SwitchWpAfterUnlock.flag)
        adapter.startBMService()

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        Host.idle()
        assertEquals(setOf(BMWidgetJobId.ScreenOff), jobIds())
        tap(R.id.wg_bt_right)
        // After the screen goes off, tapping right is expected to add only PreLoad, without the
        // GoToNext seen when the widget is first placed.
        assertEquals(setOf(BMWidgetJobId.ScreenOff, BMWidgetJobId.PreLoad), jobIds())

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        Host.idle()
        // The job set is used as the failure message, so an unexpected set shows up in the report.
        assertTrue(jobIds().toString(), jobIds().containsAll(listOf(BMWidgetJobId.ScreenOn, BMWidgetJobId.UserPresent)))
        assertTrue(Host.pendingJobs().all { it.extras.getInt("appWidgetId") == id })
        assertTrue(runJob(BMWidgetJobId.ScreenOn))
        assertNotNull(adapter.lockScreenImgList.currentImg)
        assertNotNull(wallpaper(WallpaperManager.FLAG_LOCK))
        assertTrue(runJob(BMWidgetJobId.UserPresent))
        assertNotNull(adapter.wallpaperImgList.currentImg)

        adapter.funOptional = ZmjFunOptional.Timed.flag
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        Host.idle()
        // With only the Timed flag set, the ScreenOn job is expected to report false.
        assertFalse(runJob(BMWidgetJobId.ScreenOn))
        adapter.startBMService()
    }
}
