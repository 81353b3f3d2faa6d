/*
 * Gson model of a login response: browser code, temp key, optional user info and an error message.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjUserLoginDetail {
    @SerializedName("browsercode") var browserCode:String = ""

    @SerializedName("tempkey") var tempKey: String = ""

    @SerializedName("userinfo") var userInfo: ZmjUser? = null

    @SerializedName("errMsg") var err: String = ""
}
