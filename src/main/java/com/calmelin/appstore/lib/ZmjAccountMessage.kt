/*
 * Gson binds userName and password to the JSON keys username and password.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjAccountMessage(
        @SerializedName("username")
        var userName: String = "",
        @SerializedName("password")
        var password: String = ""
)
