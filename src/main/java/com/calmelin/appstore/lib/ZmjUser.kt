/*
 * Gson model of a user profile. siteLevel stays a raw string, and downStat is numeric alongside
 * its string form downStatStr. Missing keys keep their defaults.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjUser {
    @SerializedName("nickname") var nickName: String = ""

    @SerializedName("tamount") var totalAmount: String = ""         //累计充值

    @SerializedName("surdate") var surLastDate: String = ""       //剩余会员/VIP日期

    @SerializedName("cover") var cover: String = ""

    @SerializedName("slevel") var siteLevel: String = ""

    @SerializedName("ldownst") var downStat: Long = 0

    @SerializedName("downst") var downStatStr: String = ""
}
