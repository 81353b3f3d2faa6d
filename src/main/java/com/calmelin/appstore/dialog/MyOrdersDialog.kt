/*
 * Dialog listing the given orders through MyOrderAdapter; the list is fixed at construction, and
 * the adapter uses this dialog's context to inflate rows.
 */
package com.calmelin.appstore.dialog

import android.app.Dialog
import android.content.Context
import com.calmelin.appstore.databinding.DlgOrdersBinding
import com.calmelin.appstore.lib.ZmjOrderInfo

/**
 * 我的订单对话框.
 */
class MyOrdersDialog(
    ctx: Context,
    orders: List<ZmjOrderInfo>
) : Dialog(ctx) {

    private val binding = DlgOrdersBinding.inflate(this.layoutInflater)

    init {
        this.setContentView(binding.root)

        binding.dosLvOrders.adapter = MyOrderAdapter(this, orders)
    }
}
