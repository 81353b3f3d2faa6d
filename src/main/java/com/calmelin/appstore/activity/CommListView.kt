/*
 * Lets a ListView grow to the full height of its rows.
 */
package com.calmelin.appstore.activity

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

class CommListView: ListView {
    constructor(ctx: Context): super(ctx) { }
    constructor(ctx: Context, attrs: AttributeSet): super(ctx, attrs) { }
    constructor(ctx: Context, attrs: AttributeSet, ds: Int): super(ctx, attrs, ds) { }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The right shift by two keeps the size clear of MeasureSpec's two mode bits, and AT_MOST
        // lets the list take as much height as its rows need.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
