/*
 * Gson binds link and explain to the JSON keys url and desc.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjDownInfo {
    @SerializedName("url")
    var link = ""

    @SerializedName("desc")
    var explain = ""
}
