/*
 * Turns a list of image URLs into rows, each downloading its own image on the shared executor. A
 * row's ImageView is cleared and tagged with its URL before the download, and the result is
 * applied on the UI thread only if the tag still matches. Tapping a row opens SingleImageDialog
 * for that URL.
 */
package com.calmelin.appstore.activity

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.calmelin.appstore.R
import com.calmelin.appstore.dialog.SingleImageDialog
import com.calmelin.appstore.lib.ZmjWebApi
import java.util.concurrent.ScheduledExecutorService

class WebImageAdapter(
    private val ctx : Activity,
    private val executor : ScheduledExecutorService,
    private val webApi: ZmjWebApi,
    private val webImages: List<String>) :
    BaseAdapter() {
    override fun getCount(): Int {
        return this.webImages.size
    }

    override fun getItem(position: Int): String? {
        // Out-of-range positions yield null, which makes getView return null.
        return if (position in 0 until this.webImages.size) {
            webImages[position]
        }else {
            null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val item = this.getItem(position) ?: return null

        // The returned row is the ImageView, not the card root; on reuse, findViewById on that
        // ImageView returns itself because its id matches.
        val view = (convertView ?: LayoutInflater.from(ctx)
            .inflate(R.layout.ly_single_image_card, parent, false))
            .findViewById<ImageView>(R.id.lsi_iv_image)
        // Cleared and tagged with its url, so an image that arrives after the row was reused is
        // dropped.
        view.setImageDrawable(null)
        view.tag = item

        this.executor.submit {
            // The list's width, read when the download starts, becomes the target width for
            // upscaling.
            val fw = parent!!.measuredWidth
            // A failed download leaves the row's image cleared.
            val bm = webApi.resourceWebApi.getBitmapFromUrl(item) ?: return@submit
            // 视图只能在主线程更新.
            ctx.runOnUiThread {
                if (view.tag == item) view.setBitmap(bm, fw)
            }
        }

        view.setOnClickListener {
            SingleImageDialog(this.ctx, null, item, this.executor, this.webApi, null).show()
        }

        return view
    }

}
