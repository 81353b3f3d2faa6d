/*
 * Holds fetched ZmjResourceInfo items for resOrder, with page and position; clear() resets all
 * three.
 */
package com.calmelin.appstore.lib

class ResourceList(val resOrder: ZmjResourceOrder) {
    val resourceList = mutableListOf<ZmjResourceInfo>()
    var page = 0
    var position = 0

    fun clear(){
        page = 0
        position = 0
        resourceList.clear()
    }
}
