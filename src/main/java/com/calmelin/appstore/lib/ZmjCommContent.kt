/*
 * Gson binds resCode and commContent to the JSON keys rocode and comm.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjCommContent(
        @SerializedName("rocode")
        var resCode: String = "",
        @SerializedName("comm")
        var commContent: String = ""
)
