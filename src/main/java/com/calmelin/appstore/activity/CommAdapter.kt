/*
 * Holds resource comments for a list widget. replace swaps in a whole list, append puts one new
 * comment at the top, and getView fills publisher, date and content into an inflated or reused row
 * view.
 */
package com.calmelin.appstore.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calmelin.appstore.R
import com.calmelin.appstore.lib.ZmjResourceComm

class CommAdapter(private var activity: FragmentActivity): BaseAdapter() {
    private val comm = mutableListOf<ZmjResourceComm>()

    fun append(com: ZmjResourceComm){
        // Inserting at index 0 keeps the newest comment first: after replace([a, b]) and append(c)
        // the order is c, a, b.
        comm.add(0, com)
        notifyDataSetChanged()
    }

    fun replace(cms: List<ZmjResourceComm>){
        comm.clear()
        comm.addAll(cms)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return comm.size
    }

    override fun getItem(position: Int): ZmjResourceComm? {
        if(position < 0 || position >= comm.size) return null
        return comm[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val res = convertView ?: (LayoutInflater.from(activity).inflate(R.layout.ly_res_comm, parent, false))
        val publisher = res.findViewById<TextView>(R.id.rc_tv_publisher)
        val date = res.findViewById<TextView>(R.id.rc_tv_date)
        val content = res.findViewById<TextView>(R.id.rc_tv_content)
        // Out-of-range positions yield null instead of a row.
        val item = getItem(position) ?: return null
        publisher.text = item.publisher
        date.text = item.publicTime
        content.text = item.commContent
        return res
    }
}
