/*
 * Gson wrapper for the order list under JSON key rods.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjOrderInfoArray {
    @SerializedName("rods")
    val orderList: List<ZmjOrderInfo> = mutableListOf()
}
