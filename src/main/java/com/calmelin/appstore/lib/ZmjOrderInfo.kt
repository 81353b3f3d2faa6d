/*
 * Gson model of one order record. Each property maps a short JSON key. When a key is absent, its
 * default (0, empty string or null resource) remains. Dates, money and level stay raw strings.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

/**
 * 订单信息
 */
class ZmjOrderInfo {
    @SerializedName("id") var orderId: Long = 0             //订单号

    @SerializedName("resinfo") var resInfo: ZmjResourceInfo? = null         //资源信息

    @SerializedName("totalday") var totalDay: Int = 0       //总天数

    @SerializedName("ctime") var createDate: String = ""    //订单创建日期

    @SerializedName("tstatue") var tradeState: String = ""  //交易状态

    @SerializedName("money") var money: String = ""         //金额

    @SerializedName("slevel") var level: String = ""        //等级

    @SerializedName("dateend") var dateEnd: String = ""     //到期时间
}
