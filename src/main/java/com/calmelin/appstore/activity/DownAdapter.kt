/*
 * Shows a list of ResFileTask entries, filled through getDowns, as download rows for a
 * GameDetailActivity. Each time a row is bound, it looks up the live task from the activity's
 * bound service. It sets the icon from a cached file, or else fetches the cover on the activity's
 * executor. It also wires a button that launches, installs or downloads, depending on the task's
 * local state.
 */
package com.calmelin.appstore.activity

import android.app.AlertDialog
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calmelin.appstore.R
import com.calmelin.appstore.service.requestExternalStorageWRPermissions
import java.util.ArrayList

class DownAdapter(private var activity: GameDetailActivity) : BaseAdapter() {  //ListView的数据源
    /**
     * Handed out as-is by getDowns, so edits made through it change what getCount and getItem
     * report.
     */
    private val downs = ArrayList<ResFileTask>()

    override fun getCount() = downs.size

    override fun getItem(position: Int): ResFileTask? {
        return if (position in 0 until downs.size) downs[position] else null
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val dv = convertView ?: LayoutInflater.from(activity).inflate(R.layout.ly_game_download, parent, false)
        val iconV = dv.findViewById<ImageView>(R.id.lgd_iv_icon)
        val nameV = dv.findViewById<TextView>(R.id.lgd_tv_name)
        val infoV = dv.findViewById<TextView>(R.id.lgd_tv_info)
        val opBtn = dv.findViewById<TextView>(R.id.lgd_tv_install)
        // For a position outside the list, this row binding returns a null view.
        val item = getItem(position) ?: return null

        nameV.text = item.res.fileName
        infoV.text = "${item.res.fileSizeStr} 已下载${item.res.downTime}次"

        // This is looked up again on every bind, so the click handler reads the newest task. It is
        // null when the service is not bound or has no task for this file code.
        val task = activity.serviceBinding?.service?.getTask(item.res.fileCode)
        item.task = task

        // Tagged with its item, so an icon that arrives after the row was reused is dropped.
        iconV.tag = item
        if (task != null && task.local?.iconCacheFile != null) {
            iconV.setImageURI(Uri.fromFile(task.local!!.iconCacheFile))
        } else {
            activity.executor.submit {
                val bm = activity.webApi.resourceWebApi.getBitmapFromUrl(item.res.cover)
                if (bm != null) {
                    activity.runOnUiThread { if (iconV.tag === item) iconV.setImageBitmap(bm) }
                }
            }
        }

        val isIns = task != null && task.local != null && task.local!!.installed
        opBtn.text = if (isIns) "启动" else "安装"
        opBtn.isEnabled = true

        // The checks run in order: permission, then launch if installed, then install if a saved
        // file exists, else download. A download that starts leaves the button disabled until the
        // row is bound again.
        opBtn.setOnClickListener {
            val tk = item.task

            //申请存储读写权限
            if (!requestExternalStorageWRPermissions(activity)) return@setOnClickListener

            if (tk?.local != null && tk.local!!.installed) {
                activity.launchApk(tk.local!!)
                return@setOnClickListener
            }

            if (tk?.local?.savePath != null) {
                activity.startInstall(item)
            } else if (activity.startDown(item, opBtn)) {
                opBtn.text = "正在下载"
                opBtn.isEnabled = false
            } else {
                AlertDialog.Builder(activity).setMessage("下载服务未启动或不可用！").show()
            }
        }
        return dv
    }

    fun getDowns(): MutableList<ResFileTask> = downs
}
