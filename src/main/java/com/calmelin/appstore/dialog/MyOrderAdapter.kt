/*
 * Binds orders to rows showing id, date and trade state, plus a type and content pair chosen by
 * which order fields are set. Rows are inflated only when no convertView is given, and child views
 * are looked up again on each call.
 */
package com.calmelin.appstore.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.calmelin.appstore.R
import com.calmelin.appstore.lib.ZmjOrderInfo

class MyOrderAdapter(private val dlg : MyOrdersDialog,
                     private val orders: List<ZmjOrderInfo>) : BaseAdapter() {
    override fun getCount(): Int {
        return orders.size
    }

    override fun getItem(position: Int): ZmjOrderInfo? {
        return if (position in 0 until orders.size) {
            orders[position]
        }else {
            null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // Out-of-range positions yield null instead of a row.
        val item = this.getItem(position) ?: return null

        val view = convertView ?: LayoutInflater.from(this.dlg.context)
            .inflate(R.layout.dlg_order_item, parent, false)

        val tvOrder = view.findViewById<TextView>(R.id.doi_tv_order)
        val tvDate  = view.findViewById<TextView>(R.id.doi_tv_date)
        val tvStatue = view.findViewById<TextView>(R.id.doi_tv_statue)
        val tvType = view.findViewById<TextView>(R.id.doi_tv_pay_type)
        val tvContent = view.findViewById<TextView>(R.id.doi_tv_pay_content)

        tvOrder.text = item.orderId.toString()
        tvDate.text = item.createDate
        tvStatue.text = item.tradeState
        // Membership days take precedence over a resource; e.g. totalDay 30 gives "会员:" + level +
        // "30天 到期:" + dateEnd, with no separator between level and days.
        if (item.totalDay > 0) {
            tvType.text = "充值会员"
            tvContent.text = "会员:" + item.level +
                item.totalDay.toString() + "天 到期:" + item.dateEnd
        }else if (item.resInfo != null) {
            // Copied into a local after the null check so resName is read from that one value.
            val resInfo = item.resInfo!!
            tvType.text = "订阅资源"
            tvContent.text = "资源:" + resInfo.resName
        }else {
            // Reached when totalDay is 0 or less and resInfo is null.
            tvType.text = "充值流量"
            tvContent.text = "流量:" + item.money + "元"
        }

        return view
    }

}
