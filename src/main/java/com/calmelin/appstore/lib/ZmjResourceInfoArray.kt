/*
 * Gson wrapper for search results under JSON key rgms.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjResourceInfoArray {
    @SerializedName("rgms")
    val resourceList: List<ZmjResourceInfo> = mutableListOf()
}
