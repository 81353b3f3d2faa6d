/*
 * Gson model of one resource as returned by search, and inside detail responses. Scalars default
 * to 0 or empty strings and lists to empty, so absent keys leave usable values. gameInfo stays
 * null unless sent. Times and size remain strings. htmlInfos feeds ZmjResourceDetail.htmlDetail.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

/**
 * 资源信息
 */
class ZmjResourceInfo {
    @SerializedName("rocode") var resCode: String = ""      //资源编号

    @SerializedName("gameinfo") var gameInfo: ZmjGameInfo? = null     //若为游戏,则含有游戏信息

    @SerializedName("labels") val allLabels: List<String> = mutableListOf()      //所有标签

    @SerializedName("cover") var cover: String = ""        //封面

    @SerializedName("dtime") var downTime: Int = 0     //下载点数

    @SerializedName("name") var resName: String = ""       //资源名

    @SerializedName("stype") var resType: String = ""      //资源类型

    @SerializedName("contents") val htmlInfos: List<ZmjHtmlInfo> = mutableListOf() //各种介绍

    @SerializedName("downlinks") val downLinks: List<ZmjDownInfo> = mutableListOf()    //下载地址

    @SerializedName("rate") var rate: Int = 0             //资源评分

    @SerializedName("comm") val comments: List<ZmjResourceComm> = mutableListOf()  //评论

    @SerializedName("lsize") var longSize: String = ""         //资源大小

    @SerializedName("uptime") var uptime: String = ""         //资源更新时间

    @SerializedName("vtime") var visitTime: String = ""         //访问时间
}
