/*
 * Game metadata read and written by Gson, with each field bound to a short JSON key through
 * @SerializedName. labels and languageArray are lists, while languages is a single string.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

class ZmjGameInfo {
    ///游戏标签
    @SerializedName("labels")
    val labels = mutableListOf<String>()

    ///游戏语言列表
    @SerializedName("langsarray")
    val languageArray = mutableListOf<String>()

    ///游戏语言
    @SerializedName("langs")
    var languages = ""

    ///是否VR游戏
    @SerializedName("vr")
    var isVRGame = false

    ///是否VN游戏
    @SerializedName("vn")
    var isVNGame = false

    ///最后版本
    @SerializedName("lastver")
    var lastVersion = ""

    ///游戏引擎
    @SerializedName("eng")
    var engine = ""

    ///游戏发布商
    @SerializedName("pub")
    var publisher = ""

    ///游戏开发商
    @SerializedName("dev")
    var developer = ""

    ///更新状态
    @SerializedName("upstatue")
    var updateStatue = ""

    /**
     * Joins labels with commas and no spaces, so ["RPG", "VR"] gives "RPG,VR". An empty list gives
     * an empty string.
     */
    val labelsText: String
        get() = labels.joinToString(",")
}
