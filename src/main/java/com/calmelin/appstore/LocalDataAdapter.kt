/*
 * Shows downloaded APK records, each row with name, package and version, size and dates, plus
 * buttons to copy and open the download link, delete, install and launch. Delete asks the service
 * to remove the task and then drops the row. Install and launch call the Activity extensions from
 * ApkInstallReceiver.kt. Icons load from a cached file or are fetched through service.doWorkAsync
 * and posted back to the UI thread.
 */
package com.calmelin.appstore

import android.app.Activity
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
import com.calmelin.appstore.lib.LocalApkInfo
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.service.ApkDownloadService
import com.calmelin.appstore.service.getDisplayName
import java.util.ArrayList

class LocalDataAdapter(private val activity:Activity, private var webApi: ZmjWebApi,
                       private val service: ApkDownloadService): BaseAdapter() {
    private var showedApks:List<LocalApkInfo> = ArrayList()

    /**
     * Keeps the caller's list itself, not a copy, so the delete button's removal also changes that
     * list.
     */
    fun replace(dt:List<LocalApkInfo>){
        showedApks = dt
        notifyDataSetChanged()
    }

    override fun getCount(): Int = showedApks.size

    override fun getItem(position: Int): LocalApkInfo? {
        return if (position>=0 && position< showedApks.size) showedApks[position] else null
    }

    override fun getItemId(position: Int): Long =position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // The item is resolved first, so an out-of-range position returns before any view is
        // inflated.
        val item = getItem(position)?: return null
        val rv = convertView?: LayoutInflater.from(activity).inflate(R.layout.ly_local_game_detail, parent, false)
        val iv = rv.findViewById<ImageView>(R.id.llg_iv_icon)
        val tvName = rv.findViewById<TextView>(R.id.llg_tv_name)
        val tvSubTitle = rv.findViewById<TextView>(R.id.llg_tv_subtitle)
        val tvInfo = rv.findViewById<TextView>(R.id.llg_tv_info)
        val tvInstall = rv.findViewById<TextView>(R.id.llg_tv_install)
        val tvLaunch = rv.findViewById<TextView>(R.id.llg_tv_launch)
        val tvCode = rv.findViewById<TextView>(R.id.llg_tv_down)
        val tvDel = rv.findViewById<TextView>(R.id.llg_tv_delete)
        // All click listeners are set again on each bind, so a recycled row always acts on the
        // item it currently shows.
        tvCode.setOnClickListener{
            //复制下载链接到剪切板
            val cma = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The URL is built from fileCode, copied to the clipboard, and then also opened with
            // ACTION_VIEW.
            val url = webApi.resourceWebApi.getFileDownloadUrl(item.fileCode).toString()
            val cd = ClipData.newPlainText("label",url)
            cma.setPrimaryClip(cd)
            Toast.makeText(activity, "已经复制apk下载连接", Toast.LENGTH_LONG).show()
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        tvDel.setOnClickListener{
            // 移除已有的任务
            service.removeTask(item.fileCode)
            // 移除显示
            (showedApks as MutableList<LocalApkInfo>).remove(item)
            notifyDataSetChanged()
        }
        // When appName is null, the display name derived from savePath is used. If savePath is
        // also null, the text is empty.
        tvName.text = item.appName ?: item.savePath?.getDisplayName(activity)
        tvSubTitle.text = "package: ${item.packageName} version: ${item.version}"
        // This list never shows download progress, so the bar is always hidden.
        rv.findViewById<ProgressBar>(R.id.llg_pb_prog).visibility = View.GONE
        // The install button disappears once the record is marked installed, which
        // startApplication does on its first launch.
        tvInstall.visibility = if (item.installed) View.GONE else View.VISIBLE
        tvLaunch.setOnClickListener{
            // The Boolean result is ignored. On missing fields startApplication shows its own
            // dialog.
            activity.startApplication(item, service) }
        tvInstall.setOnClickListener{
            activity.installApk(item, service)
        }
        // Before the first launch lastPlayDate is empty, so the row shows size and install date.
        // After startApplication fills lastPlayDate, it shows size and last launch.
        tvInfo.text = if (item.lastPlayDate.isEmpty()) "${item.fileSize} ${item.installDate}安装"
        else "${item.fileSize} 上次启动: ${item.lastPlayDate}"

        // An empty iconCache means no local icon. It is fetched through the service, and the icon
        // stays cleared if the download returns null. The view is tagged with its item, so an icon
        // that arrives after the row was reused is dropped.
        iv.setImageDrawable(null)
        iv.tag = item
        if (item.iconCache.isEmpty()){
            service.doWorkAsync {
                val url = webApi.resourceWebApi.getIconUrl(item.fileCode)
                val bitmap = webApi.resourceWebApi.getBitmapFromUrl(url)
                if (bitmap!=null){
                    activity.runOnUiThread{ if (iv.tag === item) iv.setImageBitmap(bitmap) }
                }
            }
        } else {
            // A non-empty iconCache means the icon file on disk is shown directly, with no
            // download.
            iv.setImageURI(Uri.fromFile(item.iconCacheFile))
        }
        return rv
    }
}
