/*
 * Binds a list of ZmjAdapterData items to grid cells, each showing a thumbnail, a title, a
 * selection checkbox and a favourite checkbox. Ticking the selection box writes straight into the
 * item's isSelected and forwards the item's data to onSelectChange. Ticking the favourite box
 * writes through to the ZmjFavoriteList, and the box is hidden when there is no list. When
 * widgetId is positive, two text buttons each schedule a JobScheduler job on BMWidgetJobService
 * and then dismiss the dialog that owns the grid.
 */
package com.calmelin.appstore.widget

import android.app.Dialog
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.calmelin.appstore.R

class ZmjDataAdapter<T>(
    private val dialog: Dialog,
    private val ctx: Context,
    private val images: List<ZmjAdapterData<T>>,
    private val widgetId: Int = 0,
    private val favoriteList: ZmjFavoriteList? = null,
    private val onSelectChange: ((T, Boolean) -> Unit)? = null) : BaseAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun getItem(pos: Int): ZmjAdapterData<T>? {
        // Out-of-range positions give null, for example pos 5 with 5 items, and getView then
        // returns null for that cell.
        return if (pos in 0..(images.size - 1)) images[pos] else null
    }

    override fun getItemId(pos: Int): Long {
        return pos.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        if (view == null) {
            // Inflates with the parent for layout params but does not attach, because the adapter
            // view adds the returned view itself.
            view = LayoutInflater.from(ctx).inflate(R.layout.dlg_img_selector_item, parent, false)
        }
        val ivThumbnail = view.findViewById<ImageView>(R.id.dlg_is_iv_image)
        val cbSelector = view.findViewById<CheckBox>(R.id.dlg_is_cb_sel)
        val item = getItem(position) ?: return null
        ivThumbnail.setImageURI(Uri.fromFile(item.imageFile))
        // a recycled view still carries the previous item's listener
        cbSelector.setOnCheckedChangeListener(null)
        cbSelector.isChecked = item.isSelected
        view.findViewById<TextView>(R.id.dlg_is_tv_title).text = item.showName
        cbSelector.setOnCheckedChangeListener { _, isChecked ->
            item.isSelected = isChecked
            onSelectChange?.invoke(item.data, isChecked)
        }
        view.findViewById<CheckBox>(R.id.dlg_is_tv_fav).also { cbFav ->
            // As with the selector box: the recycled listener goes first, so showing the item's
            // favourite state fires none.
            cbFav.setOnCheckedChangeListener(null)
            // Is false when there is no favourite list, since null compared with true is false.
            cbFav.isChecked = favoriteList?.isFavorite(item.imageFile) == true
            if (favoriteList == null) {
                cbFav.visibility = View.GONE
            } else {
                cbFav.setOnCheckedChangeListener { _, isChecked ->
                    favoriteList.setFav(item.imageFile, isChecked)
                }
            }
        }
        // The default widgetId of 0 leaves both wallpaper buttons without click handlers.
        if (widgetId > 0) {
            view.findViewById<TextView>(R.id.dlg_is_tv_set_wp).setOnClickListener {
                val jobService = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // The job id is the enum ordinal, so tapping again replaces any pending wallpaper
                // job with the same id instead of queuing a second one.
                val builder = JobInfo.Builder(
                    BMWidgetJobId.SetWallpaper.ordinal,
                    ComponentName(ctx, BMWidgetJobService::class.java)
                )
                val bundle = PersistableBundle()
                bundle.putString("JobFunction", BMWidgetJobId.SetWallpaper.name)
                bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // The absolute path lets the job find the file without resolving it against a
                // working directory.
                bundle.putString("JobImgName", item.imageFile.absolutePath)
                builder.setExtras(bundle)
                jobService.schedule(builder.build())
                // Dismisses only after the job is scheduled, so the click has already taken effect
                // when the dialog closes.
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.dlg_is_tv_set_ls).setOnClickListener {
                val jobService = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Uses the lock-screen ordinal, a job id distinct from the wallpaper one, so both
                // jobs can be pending at once.
                val builder = JobInfo.Builder(
                    BMWidgetJobId.SetLockScreen.ordinal,
                    ComponentName(ctx, BMWidgetJobService::class.java)
                )
                val bundle = PersistableBundle()
                bundle.putString("JobFunction", BMWidgetJobId.SetLockScreen.name)
                bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                bundle.putString("JobImgName", item.imageFile.absolutePath)
                builder.setExtras(bundle)
                jobService.schedule(builder.build())
                dialog.dismiss()
            }
        }
        return view
    }
}
