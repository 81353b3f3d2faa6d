/*
 * Lists service tasks from an internal list that callers fill through getDowns, one row per task
 * with name, package info, progress and action buttons. Row actions go through the activity's
 * bound service: delete drops the task there and from the list, while install and launch act on
 * the task's local record. Icons come from a cached file or are fetched on the service's worker
 * and posted back on the UI thread.
 */
package com.calmelin.appstore.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.calmelin.appstore.R
import com.calmelin.appstore.installApk
import com.calmelin.appstore.service.ApkServiceTask
import com.calmelin.appstore.service.getDisplayName
import com.calmelin.appstore.startApplication

class TaskAdapter(private var activity: DownActivity) : BaseAdapter() {
    private val downs: MutableList<ApkServiceTask> = ArrayList()

    fun getDowns():MutableList<ApkServiceTask>{
        return downs
    }

    override fun getCount(): Int {
        return downs.size
    }

    override fun getItem(i: Int): ApkServiceTask? {
        // Out-of-range indexes give null: with three tasks, index 3 returns null.
        return if(i in 0..<downs.size) downs[i]  else null
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, rv: View?, vg: ViewGroup?): View? {
        val e=getItem(i)?:return null
        // Listeners are set again on every bind, so a reused row acts on its current task.
        val row=rv?: LayoutInflater.from(activity).inflate(R.layout.ly_local_game_detail,vg,false)
        val icon=row.findViewById<ImageView>(R.id.llg_iv_icon)
        val name=row.findViewById<TextView>(R.id.llg_tv_name)
        val pkgInfo=row.findViewById<TextView>(R.id.llg_tv_subtitle)
        val summary=row.findViewById<TextView>(R.id.llg_tv_info)
        val install=row.findViewById<TextView>(R.id.llg_tv_install)
        val launch=row.findViewById<TextView>(R.id.llg_tv_launch)
        val delete=row.findViewById<TextView>(R.id.llg_tv_delete)
        val down=row.findViewById<TextView>(R.id.llg_tv_down) // 复制地址
        // The copied link is also opened with a view intent right after the toast.
        down.setOnClickListener {
            val clipboard=activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val code=activity.webApi.resourceWebApi.getFileDownloadUrl(e.fileCode).toString()
            clipboard.setPrimaryClip(ClipData.newPlainText("label",code))
            Toast.makeText(activity,"已经复制apk下载连接",Toast.LENGTH_LONG).show()
           activity.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(code)))

        }
        delete.setOnClickListener{
            // When the service is unbound the service call is skipped, but the row is still
            // removed here.
            activity.serviceBinding?.service?.removeTask(e.fileCode)
            downs.remove(e)
            notifyDataSetChanged()
        }
        name.text =
            e.local?.appName ?: e.local?.savePath?.getDisplayName(activity) ?: e.fileCode
        pkgInfo.text = "package: ${e.local?.packageName} version: ${e.local?.version}"
        val progress=row.findViewById<ProgressBar>(R.id.llg_pb_prog)
        // A null future makes the comparison false, so the bar is hidden until a task has a
        // running future.
        progress.visibility= if(e.future?.isDone==false) View.VISIBLE else View.GONE
        activity.setListener(e,progress)

        // Install shows only when a local record exists and installed is not true, so false or
        // null shows it.
        install.visibility = if (e.local == null || e.local?.installed == true) View.GONE else View.VISIBLE
        // Launch shows only once a local file exists; both do nothing while the service is unbound.
        launch.visibility = if (e.local == null) View.GONE else View.VISIBLE
        launch.setOnClickListener {
            activity.serviceBinding?.service?.let { activity.startApplication(e.local!!, it) }
        }
        install.setOnClickListener {
            activity.serviceBinding?.service?.let { activity.installApk(e.local!!, it) }
        }
        summary.text =
            if (e.local == null) "正在下载... ${e.download?.fileSize}"
            else { if (e.local?.lastPlayDate.isNullOrEmpty()) "${e.local?.fileSize} ${e.local?.installDate}安装" else "${e.local?.fileSize} 上次启动: ${e.local?.lastPlayDate}" }

        // With no cached icon, the icon is fetched on the service's worker; nothing happens if the
        // service is unbound. The icon is cleared and the view tagged with its task, so an icon that
        // arrives after the row was reused is dropped.
        icon.setImageDrawable(null)
        icon.tag = e
        if (e.local?.iconCache.isNullOrEmpty()) activity.serviceBinding?.service?.doWorkAsync {
            val url=activity.webApi.resourceWebApi.getIconUrl(e.fileCode)
            val bitmap = activity.webApi.resourceWebApi.getBitmapFromUrl(url)
            if (bitmap != null) {
                activity.runOnUiThread {
                    if (icon.tag === e) icon.setImageBitmap(bitmap)
                }
            }
        }
        else icon.setImageURI(Uri.fromFile(e.local?.iconCacheFile))
        return row
    }
}
