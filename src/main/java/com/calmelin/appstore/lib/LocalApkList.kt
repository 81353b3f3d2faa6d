/*
 * Wrapper whose list field is the JSON form of stored LocalApkInfo entries.
 */
package com.calmelin.appstore.lib

class LocalApkList {
    val list = mutableListOf<LocalApkInfo>()
}
