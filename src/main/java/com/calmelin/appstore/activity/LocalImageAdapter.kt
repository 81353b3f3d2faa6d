/*
 * Shows a mutable list of local image files as cards in an adapter view, loading each file
 * straight from its path. Tapping a card opens a SingleImageDialog for that file, and the dialog's
 * callback removes the file from the shared list and redraws every row.
 */
package com.calmelin.appstore.activity

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.calmelin.appstore.R
import com.calmelin.appstore.dialog.SingleImageDialog
import java.io.File
import java.util.concurrent.ScheduledExecutorService

class LocalImageAdapter(
    private val ctx: Activity,
    private val executor: ScheduledExecutorService,
    val localImages: MutableList<File>
) : BaseAdapter() {
    override fun getCount(): Int {
        return localImages.size
    }

    override fun getItem(i: Int): File? {
        return if (i < 0 || i >= localImages.size) {
            null
        } else localImages[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, rv: View?, vg: ViewGroup?): View? {
        // An index outside the list gives no item, so the view is null as well.
        val img = getItem(i) ?: return null
        // A recycled row is reused as is; only the image and click listener are replaced on each
        // bind.
        val row = rv ?: LayoutInflater.from(ctx)
            .inflate(R.layout.ly_single_image_card, vg, false)
        val imgView = row.findViewById<ImageView>(R.id.lsi_iv_image)
        imgView.setImageURI(Uri.fromFile(img))
        imgView.setOnClickListener {
            SingleImageDialog(
                ctx, img, "", executor, null
            ) {
                // The list is shared with callers through localImages, so they see the removal
                // too.
                localImages.remove(img)
                // FIXME 优化局部刷新
                notifyDataSetChanged()
            }.show()
        }
        return row
    }
}
