/*
 * Opens GameDetailActivity for a game code and checks that the loaded detail fills the title, info
 * text, HTML description, image strip and download list. It also checks that a posted comment goes
 * first, that empty text is not sent and that a comment without login adds nothing. A last case
 * destroys the screen before the loaded detail shows and expects the title to stay empty. Each
 * test starts the server and binds ApkDownloadService first. open waits until the title is
 * non-empty, the sign that the detail has been shown.
 */
package com.calmelin.appstore.activity

import android.Manifest
import android.content.Intent
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmelin.appstore.Host
import com.calmelin.appstore.R
import com.calmelin.appstore.lib.ZmjResourceComm
import com.calmelin.appstore.lib.ZmjWebApi
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class GameDetailActivityTest {
    private lateinit var activity: GameDetailActivity

    @Before
    fun startServer() {
        Host.server
        Host.bindApkDownloadService("activity.GameDetailActivity")
    }

    private fun open(code: String) {
        activity = Robolectric.buildActivity(GameDetailActivity::class.java,
            Intent().putExtra(gameDetailParamName_gameCode, code)).setup().get()
        Host.waitFor { activity.findViewById<TextView>(R.id.gd_tv_title).text.isNotEmpty() }
    }

    /**
     * A getter, so each use reads the comment list's adapter as it is at that moment.
     */
    private val comments get() = activity.findViewById<ListView>(R.id.gd_lv_comm).adapter

    private fun send(text: String) {
        activity.findViewById<EditText>(R.id.gd_et_comm).setText(text)
        activity.findViewById<View>(R.id.gd_iv_send).performClick()
    }

    @Test
    fun detailFillsItsFieldsAndPostsACommentFirst() {
        // Logs in before the activity opens, so the comment posted at the end carries this
        // account's nickname as publisher.
        ZmjWebApi(RuntimeEnvironment.getApplication()).userWebApi.loginWith("alice", "alice123")
        open("G1001")
        assertEquals("星际农场", activity.findViewById<TextView>(R.id.gd_tv_title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.gd_tv_detail).text.startsWith("标签：模拟,经营\r\n游戏引擎：Godot"))
        val html = activity.findViewById<TextView>(R.id.gd_tv_html).text as Spanned
        assertTrue(html.contains("星际农场是一款模拟游戏。"))
        // At least one StyleSpan must be present, so the HTML is checked to be rendered as styled
        // text.
        assertTrue(html.getSpans(0, html.length, StyleSpan::class.java).isNotEmpty())
        val images = activity.findViewById<RecyclerView>(R.id.gd_rlv_images)
        assertEquals(2, images.adapter!!.itemCount)
        Host.waitFor { images.childCount > 0 }
        // a rebound holder drops the earlier image while its own loads
        val imageAdapter = images.adapter as ImageRCAdapter
        // A holder made by hand and bound to item 0 and then item 1 checks that rebinding clears
        // the first image before the second one loads.
        val holder = imageAdapter.onCreateViewHolder(images, 0)
        imageAdapter.onBindViewHolder(holder, 0)
        Host.waitFor { holder.binding.giIvImg.drawable != null }
        imageAdapter.onBindViewHolder(holder, 1)
        assertNull(holder.binding.giIvImg.drawable)
        val downs = activity.findViewById<ListView>(R.id.gd_lv_down).adapter
        assertEquals(1, downs.count)
        assertEquals("org.standin.starfarm-2.1.0.apk", (downs.getItem(0) as ResFileTask).res.fileName)
        // without storage rights, the row asks for both in one request
        downs.getView(0, null, activity.findViewById(R.id.gd_lv_down))!!.findViewById<View>(R.id.lgd_tv_install).performClick()
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        val before = comments.count

        // Tab 2 shows the comment list and input row and hides the detail text.
        activity.findViewById<TabLayout>(R.id.gd_tl).getTabAt(2)!!.select()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gd_lv_comm).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gd_ll_comm).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gd_tv_detail).visibility)

        // Empty text sends nothing: after idle the comment count is unchanged.
        send("")
        Host.idle()
        assertEquals(before, comments.count)

        send("收获满满")
        // The field is cleared on the click itself, before the post completes.
        assertEquals("", activity.findViewById<EditText>(R.id.gd_et_comm).text.toString())
        Host.waitFor { comments.count == before + 1 }
        // The new comment is item 0, so posts go to the top of the list.
        val posted = comments.getItem(0) as ZmjResourceComm
        assertEquals("收获满满", posted.commContent)
        assertEquals("爱丽丝", posted.publisher)
    }

    @Test
    fun closingTheScreenBeforeTheLoadedDetailShowsIsQuiet() {
        val controller = Robolectric.buildActivity(GameDetailActivity::class.java,
            Intent().putExtra(gameDetailParamName_gameCode, "G1001")).create()
        val pool = controller.get().executor as ThreadPoolExecutor
        // Polls until the executor has completed one task, then destroys the activity so the
        // loaded detail reaches a destroyed screen. idle runs what was posted, and the title must
        // still be empty without any exception.
        while (pool.completedTaskCount < 1) Thread.sleep(20)
        controller.destroy()
        Host.idle()
        assertEquals("", controller.get().findViewById<TextView>(R.id.gd_tv_title).text.toString())
    }

    @Test
    fun aCommentWithoutLoginShowsTheError() {
        open("G1002")
        val before = comments.count
        send("路过")
        // Without a login the post ends in a dialog, and the comment count must stay as it was.
        Host.waitFor { Host.latestMessage() != null }
        assertEquals(before, comments.count)
    }
}
