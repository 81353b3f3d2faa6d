/*
 * Shows the items in a grid dialog backed by ZmjDataAdapter, with select-all, select-none and
 * complete buttons. The adapter gets no per-item callback, so selections reach the caller only
 * through onSelectChange when complete is pressed.
 */
package com.calmelin.appstore.widget

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import com.calmelin.appstore.R

class ZmjDataSelectorDialog<T>(
    ctx: Context,
    private val data: List<ZmjAdapterData<T>>,
    private val widgetId: Int = 0,
    private val favoriteList: ZmjFavoriteList? = null,
    private val onSelectChange: ((List<T>) -> Unit)? = null
) : Dialog(ctx) {

    init {
        setContentView(R.layout.dlg_img_selector)
        val gvImageSelector = findViewById<GridView>(R.id.dlg_gv_img_selector)
        gvImageSelector.adapter = ZmjDataAdapter(this,
            ctx, data, widgetId, favoriteList, null)
        // Widens the dialog window to full width with content height, after the content view is
        // set.
        this.window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<Button>(R.id.dlg_btn_sel_all).setOnClickListener {
            data.forEach { it.isSelected = true }
            // A fresh adapter makes every visible cell rebind and show the new isSelected values.
            gvImageSelector.adapter = ZmjDataAdapter(this, ctx, data, widgetId, favoriteList, null)
        }
        findViewById<Button>(R.id.dlg_btn_sel_none).setOnClickListener {
            data.forEach { it.isSelected = false }
            gvImageSelector.adapter = ZmjDataAdapter(this, ctx, data, widgetId, favoriteList, null)
        }
        findViewById<Button>(R.id.dlg_btn_complete).setOnClickListener {
            // With items A, B and C where only B is ticked, this passes [B.data]; with none ticked
            // it still passes an empty list.
            onSelectChange?.invoke(data.filter { it.isSelected }.map { x -> x.data })
            dismiss()
        }
    }
}
