package com.calmelin.appstore

import android.view.View
import android.widget.GridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun bottomMenuSwitchesTheGridBetweenStoreLocalAndPicturePages() {
        Host.bindApkDownloadService("MainActivity")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<GridView>(R.id.am_gv_content)
        val menu = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.am_bnv_menu)
        assertTrue(grid.adapter is StoreDataAdapter)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.am_tl_store).visibility)

        menu.selectedItemId = R.id.abm_game
        Host.idle()
        assertTrue(grid.adapter is LocalDataAdapter)
        assertEquals(1, grid.numColumns)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.am_tl_local).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.am_tl_store).visibility)

        menu.selectedItemId = R.id.abm_image
        Host.idle()
        assertTrue(grid.adapter is ImageDataAdapter)
        assertTrue(grid.numColumns > 1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.am_tl_picture).visibility)
    }
}
