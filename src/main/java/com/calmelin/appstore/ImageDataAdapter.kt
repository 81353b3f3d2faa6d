/*
 * Backs a list of titled images. Each row shows either a local file or a cover downloaded on the
 * executor and posted back to the UI thread. append and replace change the backing list and then
 * call notifyDataSetChanged. Tapping an image opens WebImageActivity with the local file's folder
 * or the item's resource code.
 */
package com.calmelin.appstore

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calmelin.appstore.activity.WebImageActivity
import com.calmelin.appstore.activity.WebImageActivityParam_LocalPath
import com.calmelin.appstore.activity.WebImageActivityParam_ResCode
import com.calmelin.appstore.lib.ZmjWebApi
import java.util.ArrayList
import java.util.concurrent.ScheduledExecutorService

class ImageDataAdapter(private var activity: Activity, private var executor: ScheduledExecutorService,
                       private var webApi: ZmjWebApi): BaseAdapter() {
    /**
     * Owned by the adapter, so callers' lists are copied in, never kept.
     */
    private val showedImages:MutableList<ImageData> = ArrayList()

    fun append(l:List<ImageData>){
        showedImages.addAll(l)
        notifyDataSetChanged()
    }

    fun replace(l:List<ImageData>){
        showedImages.clear()
        showedImages.addAll(l)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = showedImages.size

    /**
     * A position outside 0 until size gives null, and getView then returns no view.
     */
    override fun getItem(position: Int): ImageData? {
        return if (position>= 0 && position<showedImages.size) showedImages[position] else null
    }

    override fun getItemId(position: Int): Long =position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // A recycled row is reused as-is, so every field and listener below is reset on each bind.
        val rv = convertView?: LayoutInflater.from(activity).inflate(R.layout.ly_images_detail, parent, false)
        val iv = rv.findViewById<ImageView>(R.id.id_iv_detail)
        val tv = rv.findViewById<TextView>(R.id.id_tv_title)
        val imageData = getItem(position) ?: return null
        tv.text = imageData.title
        // A local file is shown directly. Otherwise the cover is fetched off the UI thread. With
        // neither, the image stays cleared. The view is tagged with its item, so a cover that
        // arrives after the row was reused for another item is dropped.
        iv.setImageDrawable(null)
        iv.tag = imageData
        if (imageData.localFile!=null){
            iv.setImageURI(Uri.fromFile(imageData.localFile))
        } else if (imageData.coverUrl != null) {
            executor.submit{
                // Runs on the executor thread. If the download gives null, setImageBitmap(null)
                // leaves the image cleared.
                val b = webApi.resourceWebApi.getBitmapFromUrl(imageData.coverUrl)
                activity.runOnUiThread{
                    if (iv.tag === imageData) iv.setImageBitmap(b)
                }
            }
        }
        // The listener is replaced on each bind, so a recycled row opens the item it currently
        // shows.
        iv.setOnClickListener{
            if (imageData.localFile!=null){
                Intent(activity, WebImageActivity::class.java).also {
                    // The folder that holds the file is passed, not the file itself.
                    it.putExtra(WebImageActivityParam_LocalPath, imageData.localFile.parent)
                }.also { activity.startActivity(it) }
            } else if (imageData.coverUrl != null) {
                Intent(activity, WebImageActivity::class.java).also {
                    // resCode defaults to an empty string when the entry was built without one.
                    it.putExtra(WebImageActivityParam_ResCode, imageData.resCode)
                }.also { activity.startActivity(it) }
            }
        }
        return rv
    }

}
