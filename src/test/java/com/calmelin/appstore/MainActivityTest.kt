/*
 * Drives MainActivity under Robolectric against the server Host starts on this machine. It checks
 * the bottom menu's three pages (store, local APKs and pictures), the store's paging, ordering and
 * search, view reuse in each adapter, auto-login, and the actions of the local rows. Before each
 * test the server runs, the media store provider is registered with read and write storage
 * granted, and ApkDownloadService is bound so the activity's bindService reaches it. Most checks
 * go through Host.waitFor, because lists fill from background work that posts back to the main
 * thread.
 */
package com.calmelin.appstore

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import com.calmelin.appstore.activity.WebImageActivityParam_ResCode
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.service.ApkDownloadService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    /**
     * A getter rather than a stored value, so each use reads the grid of whichever activity the
     * current test started.
     */
    private val grid get() = activity.findViewById<GridView>(R.id.am_gv_content)

    private lateinit var service: ApkDownloadService

    @Before
    fun startServer() {
        // Reading the lazy property starts the server once and installs its SSL socket factory
        // before the activity makes any request.
        Host.server
        Host.mediaStore(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Bound before any activity starts, so the activity's bindService gets this instance and
        // the tests can put downloads into it directly.
        service = Host.bindApkDownloadService("MainActivity")
    }

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Casts every item to ZmjResourceInfo, so it only works while the grid holds the store page's
     * adapter.
     */
    private fun storeNames() = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as com.calmelin.appstore.lib.ZmjResourceInfo).resName }

    /**
     * Setting selectedItemId fires the menu's selection listener as a tap would; idle then runs
     * what the page switch posted.
     */
    private fun menu(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.am_bnv_menu).selectedItemId = id
        Host.idle()
    }

    @Test
    fun bottomMenuSwitchesTheGridBetweenStoreLocalAndPicturePages() {
        start()
        assertTrue(grid.adapter is StoreDataAdapter)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.am_tl_store).visibility)

        menu(R.id.abm_game)
        assertTrue(grid.adapter is LocalDataAdapter)
        // The same GridView serves all three pages, so the column count is checked as it changes:
        // one for the local list, more than one for pictures.
        assertEquals(1, grid.numColumns)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.am_tl_local).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.am_tl_store).visibility)

        menu(R.id.abm_image)
        assertTrue(grid.adapter is ImageDataAdapter)
        assertTrue(grid.numColumns > 1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.am_tl_picture).visibility)
    }

    @Test
    fun storePagesUntilAnEmptyPageThenOrdersByTabAndSearchesByKey() {
        start()
        // the user scrolls to the bottom of what has loaded, for the next page
        Host.waitFor({ storeNames() to Host.latestMessage() }) { grid.setSelection(grid.adapter.count - 1); grid.adapter.count == 6 && Host.latestMessage() == "没有更多了" }
        // Six names in arrival order across pages. The wait above kept selecting the last item so
        // each scroll asked for the next page, until an empty page raised the no-more dialog.
        assertEquals(listOf("赛道狂飙", "星际农场", "深海探险", "像素勇者", "古城物语", "方块消消乐"), storeNames())
        val card = grid.adapter.getView(0, null, grid)
        // The subtitle joins the view count, file size and date of the first item, so this text
        // follows the server's data for it.
        assertEquals("1880浏览 1.90KB 2026-12-01", card.findViewById<TextView>(R.id.gcv_tv_subtitle).text.toString())
        // a reused card drops the earlier cover while its own loads
        Host.waitFor { card.findViewById<ImageView>(R.id.gcv_iv_image).drawable != null }
        // Rebinding the card to item 1 must clear the old cover at once, so the null check right
        // after runs before the new cover can load.
        grid.adapter.getView(1, card, grid)
        assertNull(card.findViewById<ImageView>(R.id.gcv_iv_image).drawable)

        // Tab 1 reorders the list. The reload brings back the same six items, and only the order
        // of the first four is checked.
        activity.findViewById<TabLayout>(R.id.am_tl_store).getTabAt(1)!!.select()
        Host.waitFor({ storeNames() }) { grid.adapter.count == 6 }
        assertEquals(listOf("赛道狂飙", "深海探险", "星际农场", "像素勇者"), storeNames().take(4))

        // Closes the no-more dialog so that latestMessage in the next wait can only see a dialog
        // the search raises.
        Host.dismissDialogs()
        // Submitting the query reloads the store filtered by the key; one match followed by the
        // no-more message shows the search ran through to its empty page.
        activity.findViewById<SearchView>(R.id.am_sv_search).setQuery("像素", true)
        Host.waitFor { storeNames() == listOf("像素勇者") && Host.latestMessage() == "没有更多了" }

        // a key typed but not submitted leaves the next page on the searched key
        Host.dismissDialogs()
        // Clears the field without submitting it, and requestLayout lets the grid ask for more;
        // whatever page comes back must still be filtered by the submitted key.
        activity.findViewById<SearchView>(R.id.am_sv_search).setQuery("", false)
        grid.requestLayout()
        Host.waitFor({ storeNames() }) { Host.latestMessage() == "没有更多了" }
        assertEquals(listOf("像素勇者"), storeNames())
    }

    @Test
    fun picturePageShowsRemotePicturesAndTheWidgetCache() {
        // Puts a picture in cacheDir/0 before the activity starts, so the picture page's local tab
        // has a file to list.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "0/wallpaper.png")
        cached.parentFile!!.mkdirs()
        File("stubs/data/Pictures/P2001.png").copyTo(cached)
        start()
        menu(R.id.abm_image)
        val adapter = grid.adapter as ImageDataAdapter
        // The remote pictures load in the background; waiting for all four keeps the titles from
        // being read off a half-filled adapter.
        Host.waitFor { adapter.count == 4 }
        assertEquals(listOf("星空银河", "雪山之巅", "城市夜景", "晨曦湖畔"), (0 until 4).map { adapter.getItem(it)!!.title })
        adapter.getView(0, null, grid)!!.findViewById<ImageView>(R.id.id_iv_detail).performClick()
        // Tapping a tile's image starts the image activity with that picture's resource code as an
        // extra.
        assertEquals("P2004", shadowOf(activity).nextStartedActivity.getStringExtra(WebImageActivityParam_ResCode))
        // a reused tile keeps the image of its new item, not a cover that arrives late
        val tile = adapter.getView(0, null, grid)!!
        // Replacing the items before rebinding the old tile means a cover still loading for the
        // first item would arrive after the tile shows the cached file.
        adapter.replace(listOf(ImageData("0", cached)))
        adapter.getView(0, tile, grid)
        val shown = tile.findViewById<ImageView>(R.id.id_iv_detail).drawable
        // Waits until the activity's executor has no running or queued task, then idles, so any
        // late cover has been posted before the drawable is compared by identity.
        Host.waitFor { (activity.executor as ThreadPoolExecutor).run { activeCount == 0 && queue.isEmpty() } }
        Host.idle()
        assertSame(shown, tile.findViewById<ImageView>(R.id.id_iv_detail).drawable)

        activity.findViewById<SearchView>(R.id.am_sv_search).setQuery("夜景", true)
        Host.waitFor { adapter.count == 1 && adapter.getItem(0)!!.title == "城市夜景" }

        // Tab 1 lists local files; after its background scan the single item must be the copied
        // file, titled "0" like the item built by hand above.
        activity.findViewById<TabLayout>(R.id.am_tl_picture).getTabAt(1)!!.select()
        Host.waitFor({ (0 until adapter.count).map { adapter.getItem(it)!!.title } }) { adapter.count == 1 && adapter.getItem(0)!!.localFile == cached }
        assertEquals("0", adapter.getItem(0)!!.title)

        // the widget's image replaced by another: showing the tab again lists the new file alone
        // (the rescan keeps the page's key)
        cached.delete()
        // The old file is gone and the new one's name holds the search key "夜景", so a rescan that
        // applies the key should list exactly this file.
        val next = File("stubs/data/Pictures/P2002.png").copyTo(File(cached.parentFile, "夜景.png"))
        activity.findViewById<TabLayout>(R.id.am_tl_picture).getTabAt(0)!!.select()
        activity.findViewById<TabLayout>(R.id.am_tl_picture).getTabAt(1)!!.select()
        Host.waitFor { grid.adapter.count == 1 && (grid.adapter.getItem(0) as ImageData).localFile == next }
        // Kept so the second tab toggle, with nothing changed on disk, can be checked to reuse
        // this adapter object and keep its one item.
        val rescanned = grid.adapter
        activity.findViewById<TabLayout>(R.id.am_tl_picture).getTabAt(0)!!.select()
        activity.findViewById<TabLayout>(R.id.am_tl_picture).getTabAt(1)!!.select()
        assertSame(rescanned, grid.adapter)
        assertEquals(1, grid.adapter.count)
    }

    @Test
    fun theLocalPageChosenBeforeTheServiceConnectsFillsOnceItDoes() {
        // Downloads F1002 and gives it a play date before any activity exists, so the local page's
        // second tab has one entry to show.
        Host.download(service, "F1002").lastPlayDate = "2026-12-01T10:00"
        // Building only through create lets the menu switch to the local page before start, resume
        // and the idle below, after which the list must still fill.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.am_bnv_menu).selectedItemId = R.id.abm_game
        controller.start().resume().visible()
        Host.idle()
        activity.findViewById<TabLayout>(R.id.am_tl_local).getTabAt(1)!!.select()
        assertEquals(listOf("像素勇者"), (grid.adapter as LocalDataAdapter).let { a -> (0 until a.count).map { a.getItem(it)!!.appName } })
    }

    @Test
    fun autoLoginOnStartUsesTheSavedAccount() {
        // Saves an account through the user API before the activity starts; auto-login succeeding
        // shows up as the server's nickname for that account appearing in userInfo.
        ZmjWebApi(RuntimeEnvironment.getApplication()).userWebApi.run {
            localAccount = "alice"
            localPassword = "alice123"
        }
        start()
        Host.waitFor { ZmjWebApi(activity).userInfo?.nickName == "爱丽丝" }
    }

    @Test
    fun localPageListsTheSavedApksAndItsRowsCopyLaunchInstallAndDelete() {
        Host.download(service, "F1001")
        // Only the second download gets a play date, which the second local tab filters on;
        // saveChanges runs before the activity reads the service.
        Host.download(service, "F1002").lastPlayDate = "2026-12-01T10:00"
        service.saveChanges()
        start()
        menu(R.id.abm_game)
        val adapter = grid.adapter as LocalDataAdapter
        // Tab 0 lists both saved APKs, and tab 1 lists only the one with a play date.
        assertEquals(listOf("星际农场", "像素勇者"), (0 until adapter.count).map { adapter.getItem(it)!!.appName })
        activity.findViewById<TabLayout>(R.id.am_tl_local).getTabAt(1)!!.select()
        assertEquals(listOf("像素勇者"), (0 until adapter.count).map { adapter.getItem(it)!!.appName })
        activity.findViewById<TabLayout>(R.id.am_tl_local).getTabAt(0)!!.select()

        val row = adapter.getView(0, null, grid)!!
        // a reused row drops the earlier app's icon while its own is fetched
        adapter.getItem(1)!!.iconCache = ""
        adapter.getView(1, row, grid)
        assertNull(row.findViewById<ImageView>(R.id.llg_iv_icon).drawable)
        adapter.getView(0, row, grid)
        // The download button copies the file's URL to the clipboard and opens it with an
        // ACTION_VIEW intent; both are checked against the same URL.
        row.findViewById<View>(R.id.llg_tv_down).performClick()
        val url = "https://files.appstore-files.example:8888/Files/DiskFiles/F1001"
        assertEquals(url, (activity.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        assertEquals(Intent(Intent.ACTION_VIEW).action to url, shadowOf(activity).nextStartedActivity.let { it.action to it.dataString })

        row.findViewById<View>(R.id.llg_tv_launch).performClick()
        assertEquals("org.standin.starfarm.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // Without the install permission, the row shows a dialog asking for it instead of
        // installing.
        row.findViewById<View>(R.id.llg_tv_install).performClick()
        assertTrue(Host.latestMessage()!!.startsWith("需要开启应用安装权限"))

        // Delete removes the row from the adapter and the APK from the service, leaving only F1002
        // in both.
        row.findViewById<View>(R.id.llg_tv_delete).performClick()
        assertEquals(listOf("像素勇者"), (0 until adapter.count).map { adapter.getItem(it)!!.appName })
        assertEquals(listOf("F1002"), service.listLocal().map { it.fileCode })
    }
}
