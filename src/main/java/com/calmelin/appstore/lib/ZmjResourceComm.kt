/*
 * Gson model of one comment: text, publisher and publish time, all as strings.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjResourceComm {
    @SerializedName("cnt") var commContent: String = ""

    @SerializedName("puber") var publisher: String = ""

    @SerializedName("ptime") var publicTime: String = ""
}
