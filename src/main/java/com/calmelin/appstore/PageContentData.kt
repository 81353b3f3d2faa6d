/*
 * Holds one list's loaded items, current page, scroll position and loading flag.
 */
package com.calmelin.appstore

import java.util.ArrayList

class PageContentData<DType>(val id:Int) {
    val dataList: MutableList<DType> = ArrayList()
    var page: Int = 0
    var position:Int = 0
    var loading:Boolean = false
}
