/*
 * Holds one ZmjResourceComm from the JSON key com, null when absent.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjCommResult{
    @SerializedName("com")
    var comResult: ZmjResourceComm? = null
}
