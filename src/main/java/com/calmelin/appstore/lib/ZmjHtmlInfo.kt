/*
 * Gson binds title and htmlContent to the JSON keys title and content.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjHtmlInfo {
    ///标题
    @SerializedName("title")
    var title = ""

    ///HTML内容
    @SerializedName("content")
    var htmlContent = ""
}
