package com.calmelin.appstore

import android.widget.BaseAdapter
import java.util.ArrayList

abstract class PageData<DType>(val pid:Int) {
    var inited:Boolean = false
    private val contentList:MutableList<PageContentData<DType>> = ArrayList()
    var showedListId:Int = 0

    /**
     * Lists are created lazily on first request. Repeated calls with the same id return the same
     * instance.
     */
    fun getList(id:Int):PageContentData<DType>{
        val ll = contentList.find { it.id == id }
        return if (ll == null) {
            val data = PageContentData<DType>(id)
            contentList.add(data)
            data
        } else {ll}
    }
    abstract fun onReachBottom()
    abstract fun onShow(listId:Int):BaseAdapter?
    abstract fun onSearch(sk:String):BaseAdapter?

    /**
     * The adapter for showing list listId: a built page shows it, and a page not built yet builds
     * its adapter by a first search.
     */
    fun showOrSearch(listId:Int):BaseAdapter? = if (inited) onShow(listId) else onSearch("")

    var searchKey = ""
}
