/*
 * Gson model of a resource detail response: base info, image URLs, downloadable files and
 * comments. Two computed properties build views from these on every read. apk filters the download
 * list. htmlDetail renders the info's HTML sections into styled text.
 */
package com.calmelin.appstore.lib

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.SpannedString
import com.google.gson.annotations.SerializedName

/**
 * 资源详情
 */
class ZmjResourceDetail {
    @SerializedName("info") var resInfo: ZmjResourceInfo? = null

    @SerializedName("imgurls") val imageList: List<String> = mutableListOf()

    @SerializedName("ipv6dloads") val downList: List<ZmjResourceFile> = mutableListOf()

    @SerializedName("comm") val commList: List<ZmjResourceComm> = mutableListOf()

    /**
     * Rebuilt on each access and keeps only names with the lowercase suffix, so game.apk matches
     * but GAME.APK does not.
     */
    val apk: List<ZmjResourceFile>
        get() {
            val apkList = mutableListOf<ZmjResourceFile>()
            for (file: ZmjResourceFile in downList) {
                if (file.fileName.endsWith(".apk")) {
                    apkList.add(file)
                }
            }
            return apkList
        }

    val htmlDetail: CharSequence
        get() {
            val strBuilder = SpannableStringBuilder()
            // If there is no resInfo, the result is empty text instead of a failure.
            val htmlInfos = resInfo?.htmlInfos?: mutableListOf()
            for (htmlInfo in htmlInfos) {
                // Each section is emitted as an h2 title followed by its own content, in list
                // order.
                strBuilder.append(
                    Html.fromHtml(
                        "<h2>" + htmlInfo.title + "</h2>",
                        Html.FROM_HTML_MODE_LEGACY))
                strBuilder.append(Html.fromHtml(htmlInfo.htmlContent, Html.FROM_HTML_MODE_LEGACY))
            }

            // Returns an immutable copy, so callers cannot change the builder's spans.
            return SpannedString.valueOf(strBuilder)
        }
}
