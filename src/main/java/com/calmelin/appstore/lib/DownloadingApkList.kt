/*
 * Wrapper whose list field is the JSON form of stored DownloadingInfo entries.
 */
package com.calmelin.appstore.lib

class DownloadingApkList {
    val list = mutableListOf<DownloadingInfo>()
}
