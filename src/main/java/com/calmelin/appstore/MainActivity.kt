/*
 * Runs the main screen: one grid shows one of three pages (store resources, local apks or
 * pictures), and each page has its own tab row whose selected tab picks which of the page's lists
 * is shown. The bottom menu sets pageId, a tab sets the page's showedListId, and the search box
 * and the scroll listener call the current page's onSearch and onReachBottom. Loads run on the
 * shared executor and hand their results to the adapter on the UI thread. Each list keeps its own
 * data, page number, scroll position and loading flag, so a tab switch or onStart can scroll back
 * to where it was. The local page needs the bound download service and has no adapter until
 * onServiceConnected sets serviceBinding.
 */
package com.calmelin.appstore

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.SearchView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.calmelin.appstore.activity.DownActivity
import com.calmelin.appstore.activity.SettingsActivity
import com.calmelin.appstore.databinding.ActivityMainBinding
import com.calmelin.appstore.lib.LocalApkInfo
import com.calmelin.appstore.lib.ZmjImageOrder
import com.calmelin.appstore.lib.ZmjResourceInfo
import com.calmelin.appstore.lib.ZmjResourceOrder
import com.calmelin.appstore.lib.ZmjResourceType_Game
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.service.ApkDownloadService
import com.calmelin.appstore.service.ApkDownloadServiceBinding
import com.calmelin.appstore.service.runWithCatchDialog
import com.calmelin.appstore.widget.BMWidget
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Index into pages and tabs: 0 is the store, 1 the local apks and 2 the pictures. Only the
     * bottom menu sets it.
     */
    private var pageId = 0
    private lateinit var pages: Array<PageData<*>>
    /**
     * The getter reads pageId on every use, so each listener acts on the page shown at that
     * moment; pages is only set in onCreate, so this can't be read before then.
     */
    private val currentPage get() = pages[pageId]
    private lateinit var tabs: Array<TabLayout>
    /**
     * Shared by all page loaders and passed to the store and image adapters; onDestroy calls
     * shutdownNow on it, which stops queued loads and tries to interrupt running ones.
     */
    internal lateinit var executor: ScheduledExecutorService
    /**
     * Null until the service connects and again after it disconnects; the local page returns a
     * null adapter meanwhile.
     */
    private var serviceBinding: ApkDownloadServiceBinding? = null

    private val queryListener = object : SearchView.OnQueryTextListener {
        // A null query becomes the empty key. The saved position is set to 0 and the grid scrolled
        // to the top before the new adapter goes in. Returning true marks the submit as handled.
        override fun onQueryTextSubmit(query: String?) : Boolean {
            currentPage.run {
                searchKey = query ?: ""
                binding.amGvContent.scrollTo(0, 0)
                getList(showedListId).position = 0
                binding.amGvContent.adapter = onSearch(searchKey)
            }
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // The key is taken only on submit, so the next page still loads for the searched key.
            return true
        }
    }

    private val scrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(v: AbsListView?, s: Int) {}
        // Each scroll saves the first visible item as the list's position, so a later tab switch
        // or onStart can scroll back to it.
        override fun onScroll(v: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            currentPage.run {
                getList(showedListId).run {
                    position = firstVisibleItem
                    // Example: first 20, visible 8, total 28 gives 28 >= 28, so the next page is
                    // asked for. The loading flag keeps further scroll events from starting
                    // another load until the loader clears it, and the zero check skips an empty
                    // grid.
                    if (totalItemCount > 0 && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loading = true
                        onReachBottom()
                    }
                }
            }
        }
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab is treated as the first list.
            val position = tab?.position ?: 0
            currentPage.run {
                // Set before showOrSearch, because the page methods read showedListId rather than
                // their argument.
                showedListId = position
                val list = getList(position)
                binding.amGvContent.adapter = showOrSearch(position)
                binding.amGvContent.smoothScrollToPosition(list.position)
                // false puts the list's key back into the box without submitting it again.
                binding.amSvSearch.setQuery(searchKey, false)
            }
        }
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }

    internal lateinit var webApi: ZmjWebApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The action is this activity's class name, the same name onDestroy passes to
        // removeBinding; BIND_AUTO_CREATE starts the service if it isn't running. The connection
        // arrives later, so the local page has no service during the rest of onCreate.
        bindService(Intent(this, ApkDownloadService::class.java).apply { action = localClassName }, apkDownloadConnection, Context.BIND_AUTO_CREATE)

        webApi = ZmjWebApi(this)
        executor = Executors.newScheduledThreadPool(10)
        // The order must match the menu mapping below and the tabs array, since both index these
        // arrays with pageId.
        pages = arrayOf(storePageData, localPageData, imagePageData)
        tabs = arrayOf(binding.amTlStore, binding.amTlLocal, binding.amTlPicture)
        binding.amSvSearch.setOnQueryTextListener(queryListener)
        binding.amGvContent.setOnScrollListener(scrollListener)
        for (i in tabs) {
            i.addOnTabSelectedListener(tabSelectedListener)
        }
        binding.amBnvMenu.run {
            setOnItemSelectedListener {
                // Any other item id falls back to the store page.
                pageId = when (it.itemId) {
                    R.id.abm_store -> 0
                    R.id.abm_game -> 1
                    R.id.abm_image -> 2
                    else -> 0
                }
                // Shows the list the new page last had selected.
                binding.amGvContent.adapter = currentPage.run { showOrSearch(showedListId) }
                for (tab in tabs) {
                    tab.visibility = View.GONE
                }
                tabs[pageId].visibility = View.VISIBLE
                // The local apk page shows a single column.
                binding.amGvContent.numColumns = if (pageId == 1) 1 else GridView.AUTO_FIT
                true
            }
        }
        // The store page is shown first; an empty key makes it create its adapter and load page 1.
        binding.amGvContent.adapter = currentPage.onSearch("")
        binding.amIvAccount.setOnClickListener {
            startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
        }
        binding.amIvDownload.setOnClickListener {
            startActivity(Intent(this@MainActivity, DownActivity::class.java))
        }
        // Login runs on the executor, off the UI thread, with the stored account and password.
        if (webApi.userWebApi.autoLogin) {
            executor.submit {
                webApi.userWebApi.run {
                    loginWith(this.localAccount, this.localPassword)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        for (i in tabs) {
            i.removeOnTabSelectedListener(tabSelectedListener)
        }
        // Before unbinding, so no load started here keeps running against this activity.
        executor.shutdownNow()
        serviceBinding?.service?.removeBinding(this@MainActivity.localClassName)
        unbindService(apkDownloadConnection)
    }

    override fun onStart() {
        super.onStart()
        webApi.run {
            // An empty path keeps the icon from the layout.
            if (userWebApi.userIconPath.isNotEmpty()) {
                binding.amIvAccount.setImageURI(Uri.fromFile(File(userWebApi.userIconPath)))
            }
        }
        currentPage.run {
            val list = getList(showedListId)
            // The shown list is refreshed each time the activity returns, so the local page reads
            // the service's list again; the local page builds its adapter once the service is bound.
            binding.amGvContent.adapter = showOrSearch(showedListId)
            binding.amGvContent.smoothScrollToPosition(list.position)
            binding.amSvSearch.setQuery(searchKey, false)
        }
    }

    /**
     * Store lists are indexed by tab, and each tab uses the order at the same index in orders.
     */
    private val storePageData : PageData<ZmjResourceInfo> = object : PageData<ZmjResourceInfo>(0) {
        override fun onShow(listId: Int): StoreDataAdapter {
            // Uses showedListId, not listId. An empty list (for example after a failed first load)
            // starts a load itself, because the scroll listener skips an empty grid.
            val list = getList(showedListId)
            adapter.replace(list.dataList)
            if (list.dataList.isEmpty()) {
                onReachBottom()
            }
            return adapter
        }

        override fun onSearch(sk: String): BaseAdapter {
            // The adapter needs the executor and webApi, so it is built on the first search, not
            // when this object is created.
            if (!inited) {
                adapter = StoreDataAdapter(this@MainActivity, webApi, executor)
                inited = true
            }
            getList(showedListId).dataList.clear()
            // A new search starts again from the first page, with the earlier cards gone.
            getList(showedListId).page = 0
            adapter.replace(getList(showedListId).dataList)
            onReachBottom()
            return adapter
        }

        // Example: with page 2 loaded, the request is for page 3, and page becomes 3 only when
        // entries come back.
        override fun onReachBottom() {
            val list = getList(showedListId)
            list.loading = true
            val order = orders[showedListId]
            executor.submit {
                runWithCatchDialog {
                    synchronized(list) {
                        // Read under the lock, so a load that waited here asks for the page after
                        // the one just added.
                        val addPage = list.page + 1
                        val entries = webApi.resourceWebApi.searchResource(ZmjResourceType_Game, addPage, order, searchKey, "", ".apk")
                        // An empty result throws inside runWithCatchDialog, so page is not
                        // advanced and the next load asks for the same page again.
                        if (entries.isEmpty()) {
                            throw Exception("没有更多了")
                        }
                        list.page = addPage
                        // The adapter is changed only on the UI thread; dataList keeps the same
                        // entries so onShow can refill the adapter after a tab switch. Both change
                        // together there, so an onShow in between doesn't show the entries twice.
                        runOnUiThread {
                            list.dataList.addAll(entries)
                            adapter.append(entries)
                        }
                    }
                }
                // Runs once runWithCatchDialog returns, after the request has either succeeded or
                // failed.
                list.loading = false
            }
        }

        lateinit var adapter : StoreDataAdapter
        // Tab index to sort order; for example, tab 2 sorts by LongSize.
        private val orders = arrayOf(ZmjResourceOrder.DownTime, ZmjResourceOrder.UpdateTime, ZmjResourceOrder.LongSize, ZmjResourceOrder.VisitTime)
    }
    /**
     * Tab 0 lists every local apk the service reports; tab 1 lists only those with a non-empty
     * lastPlayDate.
     */
    private val localPageData : PageData<LocalApkInfo> = object : PageData<LocalApkInfo>(1) {
        // Returns null when the service isn't bound. Otherwise the list is rebuilt from listLocal
        // on each call, so a return through onStart picks up apks that have changed.
        override fun onShow(listId: Int): LocalDataAdapter? = serviceBinding?.service?.let { s ->
            if (showedListId == 0) {
                getList(showedListId).let {
                    val lastInfos = s.listLocal()
                    getList(showedListId).run {
                        dataList.clear()
                        dataList.addAll(lastInfos)
                    }
                    adapter.replace(it.dataList)
                }
            } else {
                getList(showedListId).let {
                    val lastInfos = s.listLocal()
                    getList(showedListId).run {
                        dataList.clear()
                        dataList.addAll(lastInfos.filter {
                            it.lastPlayDate.isNotEmpty()
                        })
                    }
                    adapter.replace(it.dataList)
                }
            }
            adapter
        }

        // The key is not used here; the adapter is built once the service is available, so a
        // search before the connection leaves the grid with a null adapter.
        override fun onSearch(sk: String): BaseAdapter? {
            serviceBinding?.service?.let { s ->
                if (!inited) {
                    adapter = LocalDataAdapter(this@MainActivity, webApi, s)
                    inited = true
                }
                return onShow(showedListId)
            }
            return null
        }

        // Left empty: the whole local list comes from the service at once, so there is nothing
        // further to load.
        override fun onReachBottom() {

        }

        private lateinit var adapter: LocalDataAdapter
    }
    /**
     * Tab 0 pages through online pictures; tab 1 lists images that widgets keep in numbered
     * cacheDir folders.
     */
    private val imagePageData : PageData<ImageData> = object : PageData<ImageData>(2) {
        override fun onShow(listId: Int): ImageDataAdapter {
            val list = getList(showedListId)
            // On the widget tab, one missing file resets inited, and onSearch then builds a new
            // adapter and rescans the folders.
            if (showedListId > 0) {
                for (i in list.dataList) {
                    // Widget entries are always built with a file, so localFile is set for the
                    // entries on this tab.
                    if (!i.localFile!!.exists()) {
                        inited = false
                        return onSearch(searchKey)
                    }
                }
            }
            adapter.replace(list.dataList)
            if (list.dataList.isEmpty()) {
                onReachBottom()
            }
            return adapter
        }

        // The widget folders are scanned only when the adapter is built, so a new key on the
        // widget tab while inited is true doesn't rescan.
        override fun onSearch(sk: String): ImageDataAdapter {
            if (!inited) {
                adapter = ImageDataAdapter(this@MainActivity, executor, webApi)
                inited = true
                // 加入小组件图片
                getList(1).let { list ->
                    // A rescan starts from an empty list, so a removed file's entry goes.
                    list.dataList.clear()
                    executor.submit {
                        runWithCatchDialog {
                            // With no widgets, max() on the empty id array throws and is caught,
                            // so only folder "0" is checked. Example: widget ids 3 and 7 give
                            // folders 0 to 7.
                            var maxWidgetId = 0
                            try {
                                val m = AppWidgetManager.getInstance(this@MainActivity)
                                val componentName = ComponentName(this@MainActivity, BMWidget::class.java)
                                val appWidgetIds = m.getAppWidgetIds(componentName)
                                maxWidgetId = appWidgetIds.max()
                            } catch (_: Throwable) { }
                            val localCacheDir = cacheDir
                            for (i in 0..maxWidgetId){
                                File(localCacheDir, i.toString()).run {
                                    if (!exists()) {
                                        return@run
                                    }
                                    // Skips .txt and .xml files; with a key, only files whose full
                                    // path contains it are kept.
                                    listFiles { file ->
                                        if (file.name.endsWith(".txt") || file.name.endsWith(".xml")) {
                                            return@listFiles false
                                        }
                                        if (searchKey.isNotEmpty()) {
                                            return@listFiles file.absolutePath.contains(searchKey)
                                        } else {
                                            return@listFiles true
                                        }
                                    }?.let {
                                        // Only the first remaining file in each folder becomes an
                                        // entry, named after the folder. It joins the list on the
                                        // UI thread, and the adapter while the widget tab shows.
                                        it.firstOrNull()?.also { f ->
                                            val image = ImageData(this.name, f)
                                            runOnUiThread {
                                                list.dataList.add(image)
                                                if (showedListId > 0) adapter.append(listOf(image))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only the online list is cleared and reloaded from page 1; the widget list comes from
            // the scan above.
            if (showedListId < 1) {
                getList(showedListId).dataList.clear()
                getList(showedListId).page = 0
                adapter.replace(getList(showedListId).dataList)
                onReachBottom()
            }
            return adapter
        }

        override fun onReachBottom() {
            // The widget list is filled by the scan, so only the online tab pages.
            if (showedListId > 0) {
                return
            }
            val list = getList(showedListId)
            list.loading = true
            executor.submit {
                runWithCatchDialog {
                    synchronized(list) {
                        val addPage = list.page + 1
                        webApi.resourceWebApi.searchPicture(addPage, ZmjImageOrder.UpdateTime, searchKey).let { ret ->
                            if (ret.any()) {
                                list.page = addPage
                                val nls = ret.map {
                                    // Online pictures have no local file, so the second argument
                                    // is null; the picture's code and cover are passed on.
                                    ImageData(it.resName, null, it.resCode, it.cover)
                                }
                                runOnUiThread {
                                    list.dataList.addAll(nls)
                                    adapter.append(nls)
                                }
                            }
                        }
                    }
                }
                list.loading = false
            }
        }

        lateinit var adapter : ImageDataAdapter
    }
    private val apkDownloadConnection = object : ServiceConnection {
        // The cast assumes the service returns an ApkDownloadServiceBinding. Messages from the
        // service may arrive on another thread, so each is shown as a dialog on the UI thread.
        override fun onServiceConnected( name: ComponentName?, service: IBinder?) {
            (service as ApkDownloadServiceBinding).also {
                serviceBinding = it
                it.onMessage = { msg ->
                    runOnUiThread {
                        AlertDialog.Builder(this@MainActivity).setMessage(msg).show()
                    }
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The local page returns null adapters until the service is connected again.
            serviceBinding = null
        }
    }
}
