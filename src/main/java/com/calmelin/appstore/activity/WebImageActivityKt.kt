@file:JvmName("WebImageActivityKt")

package com.calmelin.appstore.activity

import android.graphics.Bitmap
import android.widget.ImageView
import kotlin.math.roundToInt

/**
 * 传入: 资源ID
 */
const val WebImageActivityParam_ResCode = "WebImageActivityParam_ResCode"

/**
 * 传入: 本地路径
 */
const val WebImageActivityParam_LocalPath = "WebImageActivityParam_LocalPath"

/**
 * 显示位图. 如果位图宽度小于容量时, 按比例放大到容量宽度显示.
 */
fun ImageView.setBitmap(bm : Bitmap?, fw : Int) {
    // Only narrower bitmaps are upscaled; null and wider bitmaps pass through. Example: 200x100
    // with fw 400 gives 400x200.
    if (bm != null && bm.width < fw) {
        val fh = (bm.height.toFloat() / bm.width * fw).roundToInt()
        this.setImageBitmap(Bitmap.createScaledBitmap(bm, fw, fh, true))
    }else {
        this.setImageBitmap(bm)
    }
}
