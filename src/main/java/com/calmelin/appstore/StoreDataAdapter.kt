/*
 * Feeds a list widget with resource cards. replace and append change the backing list and notify
 * the view. getView binds each row's title and subtitle, starts a cover download on the shared
 * executor, and makes the image open GameDetailActivity with the item's resCode.
 */
package com.calmelin.appstore

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calmelin.appstore.activity.GameDetailActivity
import com.calmelin.appstore.activity.gameDetailParamName_gameCode
import com.calmelin.appstore.lib.ZmjResourceInfo
import com.calmelin.appstore.lib.ZmjWebApi
import java.util.concurrent.ExecutorService

class StoreDataAdapter(private var activity: Activity, private var webApi: ZmjWebApi, private var executor: ExecutorService) : BaseAdapter() {
    /**
     * Backing list in display order; getCount, getItem and getView all index into it.
     */
    private val infos = mutableListOf<ZmjResourceInfo>()

    fun replace(dt: List<ZmjResourceInfo>) {
        infos.clear()
        infos.addAll(dt)
        notifyDataSetChanged()
    }

    fun append(ndt: List<ZmjResourceInfo>) {
        infos.addAll(ndt)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return infos.size
    }

    override fun getItem(position: Int): ZmjResourceInfo? {
        if (position < 0 || position >= infos.size) return null
        return infos[position]
    }

    /**
     * The id is just the position, so it does not follow an item across replace or append.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val res = convertView ?: LayoutInflater.from(activity).inflate(R.layout.ly_game_card_view, parent, false)

        val imageView = res.findViewById<ImageView>(R.id.gcv_iv_image)
        val title = res.findViewById<TextView>(R.id.gcv_tv_title)
        val subtitle = res.findViewById<TextView>(R.id.gcv_tv_subtitle)

        // Positions outside the list yield null instead of a row.
        val item = getItem(position) ?: return null
        // Cover loading runs off the UI thread. A null bitmap leaves the image cleared. The view is
        // tagged with its item, so a cover that arrives after the row was reused is dropped.
        imageView.setImageDrawable(null)
        imageView.tag = item
        executor.submit {
            val bmp = webApi.resourceWebApi.getBitmapFromUrl(item.cover)
            if (bmp != null) {
                activity.runOnUiThread {
                    if (imageView.tag === item) imageView.setImageBitmap(bmp)
                }
            }
        }
        title.text = item.resName
        // The subtitle joins the visit count with 浏览, longSize and uptime, separated by single
        // spaces; a visitTime of 120 gives text starting "120浏览 ".
        subtitle.text = "${item.visitTime}浏览 " + item.longSize + " " + item.uptime
        // The listener is set again on every bind, so a reused row opens the detail page of the
        // item it now shows, not the one it first held.
        imageView.setOnClickListener {
            val i = Intent(activity, GameDetailActivity::class.java)
            i.putExtra(gameDetailParamName_gameCode, item.resCode)
            activity.startActivity(i)
        }

        return res
    }
}
