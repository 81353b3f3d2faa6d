package com.calmelin.appstore.widget

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.RadioButton
import android.widget.Switch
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetHost::class])
class BMWidgetConfigureActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var id = 0
    private lateinit var activity: BMWidgetConfigureActivity
    private val adapter get() = ZmjWallpaperAdapter(app, id).apply { favoriteList.updateList(); updateImgList() }

    @Before
    fun place() {
        Host.forgetScreenReceivers()
        id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BMWidget::class.java, R.layout.b_m_widget)
    }

    private fun open(intent: Intent) {
        activity = Robolectric.buildActivity(BMWidgetConfigureActivity::class.java, intent).setup().get()
    }

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)
    private fun click(id: Int) {
        view<View>(id).performClick()
        Host.idle()
    }

    private fun enter(field: Int, text: String) = view<EditText>(field).run {
        setText(text)
        onFocusChangeListener.onFocusChange(this, false)
        this.text.toString()
    }

    @Test
    fun placementWritesTheSettingsAndAddReturnsTheWidgetIdWithAPreload() {
        open(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertTrue(view<RadioButton>(R.id.cfg_cb_am_wp).isChecked && view<RadioButton>(R.id.cfg_cb_sm_wr).isChecked)
        assertTrue(view<RadioButton>(R.id.cfg_cb_lv_vip).isChecked && view<CheckBox>(R.id.cfg_cb_fo_t).isChecked)
        assertEquals("添加工具到桌面", view<Button>(R.id.cfg_bt_add_widget).text.toString())

        view<RadioButton>(R.id.cfg_cb_am_ls).isChecked = true
        view<RadioButton>(R.id.cfg_cb_lv_guest).isChecked = true
        view<RadioButton>(R.id.cfg_cb_sm_rl).isChecked = true
        view<CheckBox>(R.id.cfg_cb_fo_t).isChecked = false
        view<CheckBox>(R.id.cfg_cb_fo_ls).isChecked = true
        view<Switch>(R.id.cfg_sw_ipv6).isChecked = false
        assertEquals("5", enter(R.id.cfg_et_inv, "abc"))
        assertEquals("90", enter(R.id.cfg_et_inv, "120"))
        assertEquals("2", enter(R.id.cfg_et_max, "1"))
        adapter.run {
            assertEquals(listOf(ZmjAdapterModel.LockScreen, ZmjSwitchModel.RandomLocal, ZmjImageLevel.Guest),
                listOf(adapterModel, switchModel, resourceApi.imgLevel))
            assertEquals(ZmjFunOptional.SwitchLsAfterScreenOn.flag, funOptional)
            assertEquals(90 to 2, changeInterval to maxPreloadNetImg)
            assertFalse(resourceApi.useIpv6)
        }
        view<RadioButton>(R.id.cfg_cb_sm_wr).isChecked = true

        click(R.id.cfg_bt_add_widget)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(activity.isFinishing)
        val preload = Host.pendingJobs().single()
        assertEquals(BMWidgetJobId.PreLoad.ordinal to id, preload.id to preload.extras.getInt("appWidgetId"))
        val statue = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById<TextView>(R.id.wg_tv_statue)
        assertEquals("亮 画报 网图2 藏0", statue.text.toString())
        adapter.startBMService()
    }

    @Test
    fun withoutAWidgetIdItFinishesAndTheConfigButtonSavesWithoutAResult() {
        open(Intent())
        assertTrue(activity.isFinishing)
        open(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("ConfigModel", true))
        assertEquals("保存配置", view<Button>(R.id.cfg_bt_add_widget).text.toString())
        click(R.id.cfg_bt_add_widget)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun imagesAreAppendedFromTheAlbumFoldersAndFavouritesAndChosenInTheSelector() {
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER)
        Host.mediaStore(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_MEDIA_IMAGES)
        val album = listOf("Pictures/Trip/a.png", "Pictures/Trip/b.png", "DCIM/c.png").map {
            File("stubs/data/Pictures/P2002.png").copyTo(File(Environment.getExternalStorageDirectory(), it))
        }
        open(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))

        Host.waitFor {
            click(R.id.cfg_bt_wp_append_img)
            ShadowDialog.getLatestDialog() is ZmjDataSelectorDialog<*>
        }
        val selector = ShadowDialog.getLatestDialog()
        assertEquals(3, selector.findViewById<GridView>(R.id.dlg_gv_img_selector).adapter.count)
        selector.findViewById<View>(R.id.dlg_btn_sel_all).performClick()
        selector.findViewById<View>(R.id.dlg_btn_complete).performClick()
        assertEquals(album.sorted(), adapter.wallpaperImgList.listImages())
        assertEquals("壁纸资源图片(已添加3张)：", view<TextView>(R.id.cfg_tv_wp_count).text.toString())

        click(R.id.cfg_bt_wp_view)
        val viewer = ShadowDialog.getLatestDialog() as ZmjDataSelectorDialog<*>
        val viewed = viewer.findViewById<GridView>(R.id.dlg_gv_img_selector).adapter
        val row = viewed.getView(0, null, null)
        row.findViewById<CheckBox>(R.id.dlg_is_tv_fav).isChecked = true
        assertEquals(album.sorted().take(1), adapter.favoriteList.listFav())
        // the row shown again shows the favourite and keeps it
        viewed.getView(0, row, null)
        assertTrue(row.findViewById<CheckBox>(R.id.dlg_is_tv_fav).isChecked)
        assertEquals(album.sorted().take(1), adapter.favoriteList.listFav())

        click(R.id.cfg_bt_ls_append_folder)
        val folders = ShadowDialog.getLatestDialog()
        val folderGrid = folders.findViewById<GridView>(R.id.dlg_gv_img_selector).adapter
        assertEquals(listOf("DCIM", "Trip"), (0 until folderGrid.count).map { (folderGrid.getItem(it) as ZmjAdapterData<*>).showName })
        folderGrid.getView(1, null, null).findViewById<CheckBox>(R.id.dlg_is_cb_sel).isChecked = true
        folders.findViewById<View>(R.id.dlg_btn_complete).performClick()
        assertEquals(album.take(2), adapter.lockScreenImgList.listImages())
        assertEquals("画报资源图片(已添加2张)：", view<TextView>(R.id.cfg_tv_ls_count).text.toString())

        click(R.id.cfg_bt_ls_append_fav)
        val favourites = ShadowDialog.getLatestDialog()
        favourites.findViewById<View>(R.id.dlg_btn_sel_all).performClick()
        favourites.findViewById<View>(R.id.dlg_btn_sel_none).performClick()
        favourites.findViewById<View>(R.id.dlg_btn_complete).performClick()
        assertEquals(2, adapter.lockScreenImgList.imgCount)

        click(R.id.cfg_bt_wp_view)
        val chooser = ShadowDialog.getLatestDialog()
        chooser.findViewById<GridView>(R.id.dlg_gv_img_selector).adapter.getView(2, null, null)
            .findViewById<View>(R.id.dlg_is_tv_set_wp).performClick()
        assertFalse(chooser.isShowing)
        val job = Host.pendingJobs().single()
        assertEquals(BMWidgetJobId.SetWallpaper.ordinal, job.id)
        assertEquals(album.sorted()[2].absolutePath, job.extras.getString("JobImgName"))
        assertTrue(Host.runJob(job))
        assertEquals(album.sorted()[2], adapter.wallpaperImgList.currentImg)
        assertNotNull(shadowOf(app.getSystemService(WallpaperManager::class.java)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }
}
