/*
 * Gson model of one downloadable file. fileCode is what getFileDownloadUrl encodes into the
 * download path. fileSize is numeric, while fileSizeStr keeps the string the server sent.
 */
package com.calmelin.appstore.lib

import com.google.gson.annotations.SerializedName

/**
 * 资源文件
 */
public class ZmjResourceFile {
    @SerializedName("fname") var fileName: String = ""

    @SerializedName("ftype") var fileType: String = ""

    @SerializedName("filesize") var fileSize: Long = 0

    @SerializedName("lsize") var fileSizeStr: String = ""

    @SerializedName("socode") var fileCode: String = ""

    @SerializedName("cover") var cover: String = ""

    @SerializedName("dtime") var downTime:Int = 0
}
