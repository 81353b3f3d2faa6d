/*
 * Checks DownActivity's three tabs over ApkDownloadService's tasks. An unfinished task, a finished
 * download and a finished one marked installed each appear in a different tab. The test then
 * launches and deletes the installed row. Finally it rebinds that row to the unfinished task to
 * check that no earlier icon or launch button remains.
 */
package com.calmelin.appstore.activity

import android.Manifest
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.calmelin.appstore.Host
import com.calmelin.appstore.R
import com.calmelin.appstore.service.ApkServiceTask
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownActivityTest {
    @Test
    fun tabsFilterTheServiceTasksAndRowsLaunchAndDelete() {
        Host.server
        Host.mediaStore(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val service = Host.bindApkDownloadService("activity.DownActivity")
        Host.download(service, "F1001")
        Host.download(service, "F1002").installed = true
        // Waits until this task's future is done, so its state no longer changes while the tabs
        // are read.
        service.startOrGetTask("F9999")
        Host.waitFor { service.getTask("F9999")!!.future!!.isDone }

        val activity = Robolectric.buildActivity(DownActivity::class.java).setup().get()
        val grid = activity.findViewById<GridView>(R.id.adw_gv_content)
        val tabs = activity.findViewById<TabLayout>(R.id.adw_tl_local)
        fun shown() = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as ApkServiceTask).fileCode }
        // Tab 0 holds only F9999, tab 1 the plain download F1001, and tab 2 F1002, the one marked
        // installed.
        assertEquals(listOf("F9999"), shown())
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("F1001"), shown())
        tabs.getTabAt(2)!!.select()
        assertEquals(listOf("F1002"), shown())

        val row = grid.adapter.getView(0, null, grid)
        assertEquals("像素勇者", row.findViewById<TextView>(R.id.llg_tv_name).text.toString())
        // A row for an installed app shows neither the progress bar nor the install button.
        assertEquals(View.GONE, row.findViewById<View>(R.id.llg_pb_prog).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.llg_tv_install).visibility)
        row.findViewById<View>(R.id.llg_tv_launch).performClick()
        assertEquals("org.standin.pixelhero.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        row.findViewById<View>(R.id.llg_tv_delete).performClick()
        assertEquals(0, grid.adapter.count)
        // Deleting from the tab removes F1002's task from the service as well, leaving the other
        // two tasks.
        assertEquals(listOf("F1001", "F9999"), service.listTasks().map { it.fileCode }.sorted())

        // the row reused for the unfinished download shows no earlier icon and offers no launch
        tabs.getTabAt(0)!!.select()
        grid.adapter.getView(0, row, grid)
        assertNull(row.findViewById<ImageView>(R.id.llg_iv_icon).drawable)
        assertEquals(View.GONE, row.findViewById<View>(R.id.llg_tv_launch).visibility)
    }
}
