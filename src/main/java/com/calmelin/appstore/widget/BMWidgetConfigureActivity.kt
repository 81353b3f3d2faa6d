/*
 * Lets the user set up one wallpaper widget instance, or reconfigure it when launched with the
 * "ConfigModel" extra set, by editing the settings held in a ZmjWallpaperAdapter built for the
 * widget id. onCreate reads the id, builds the adapter, copies its settings into the views and
 * only then attaches change listeners, so each later edit is written straight back to the adapter.
 * The image-picking buttons feed ZmjDataSelectorDialog from the adapter's wallpaper, lock-screen
 * and favourite lists, or from device albums gathered on a background thread into allFolders. The
 * add/save button pushes the settings out through the adapter, sets the host result and closes.
 */
package com.calmelin.appstore.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.EditText
import com.calmelin.appstore.R
import com.calmelin.appstore.databinding.BMWidgetConfigureBinding
import com.calmelin.appstore.service.requestMediaPermissions
import java.io.File

/**
 * The configuration screen for the wallpaper AppWidget.
 */
class BMWidgetConfigureActivity : Activity() {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries a widget id; onCreate
     * finishes at once if it is still invalid.
     */
    private var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * True when opened to edit an existing widget; then no RESULT_OK is sent and the button reads
     * as a save button.
     */
    private var cfgModel : Boolean = false

    /**
     * Created in onCreate only after a valid widget id is found, so every listener that
     * dereferences it runs after that point.
     */
    private var ap: ZmjWallpaperAdapter? = null

    /**
     * Null until the first background collection finishes; an empty list means no album images
     * were found.
     */
    private var allFolders : List<ImgFolder>? = null


    /**
     * Starts a collection only when nothing usable is cached, so an empty result is retried on the
     * next click. The caller checks allFolders right after this returns, before the thread is
     * likely done, so the first click usually gets the "please retry" dialog.
     */
    private fun startCollect(){
        if(allFolders==null || allFolders!!.size<1){

            // Kotlin's run scope function is applied to the Thread object here, and its block
            // calls start(), so collectionImages() runs off the UI thread.
            Thread{
                allFolders = collectionImages()
            }.run{
                this.start()
            }

        }
    }

    /**
     * The four adapter calls run first, in this order, so the widget is updated before the
     * activity closes.
     */
    private val onAddWidgetClickListener = View.OnClickListener {
        ap!!.updateViews()
        ap!!.updateButtonIntent()
        ap!!.updateAlarm()
        ap!!.startBMService()

        // Only a new placement needs RESULT_OK with the id; in config mode the RESULT_CANCELED set
        // in onCreate is left as the result.
        if (!cfgModel) {
            // Make sure we pass back the original appWidgetId
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_OK, resultValue)

        }

        // Only the network-random mode gets a preload job.
        if(ap!!.switchModel==ZmjSwitchModel.RandomNet){
            val scheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            val cn = ComponentName(this,BMWidgetJobService::class.java)
            // The job id is the PreLoad ordinal, the same for every widget, so JobScheduler
            // replaces any pending job with that id; the widget id travels in the extras instead.
            val jobBuilder = JobInfo.Builder(BMWidgetJobId.PreLoad.ordinal,cn)
            val jobExtras = PersistableBundle()
            // The job service is handed the enum name under "JobFunction" to tell it which work to
            // do.
            jobExtras.putString("JobFunction", BMWidgetJobId.PreLoad.name)
            jobExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId)
            jobBuilder.setExtras(jobExtras)
            scheduler.schedule(jobBuilder.build())
        }

        // Finishes even when no RESULT_OK was set, as in config mode.
        finish()

    }


    /**
     * Browses the current wallpaper images; the dialog's result replaces the whole list, so
     * leaving an item unselected removes it from the list.
     */
    private val onViewWpImgClickListener = View.OnClickListener {

        ap?.run{
            if(wallpaperImgList.imgCount>0){
                // Each file is its own key, label source and third argument; the trailing true is
                // passed only by the three "view" listeners, not by the "append" ones.
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  wallpaperImgList.listImages().map{ f->
                    ZmjAdapterData(f, f.name, f, true)
                },appWidgetId, favoriteList){ lf ->
                    wallpaperImgList.replaceImages(lf)
                    binding.cfgTvWpCount.text = "壁纸资源图片(已添加${wallpaperImgList.imgCount}张)："
                }.show()
            }else{
                AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("当前没有图片可浏览").show()
            }


        }

    }

    /**
     * Same as the wallpaper browse above, but reads and replaces lockScreenImgList and refreshes
     * the lock-screen count label.
     */
    private val onViewLsImgClickListener = View.OnClickListener {

        ap?.run{
            if(lockScreenImgList.imgCount >0){
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  lockScreenImgList.listImages().map{ f->
                    ZmjAdapterData(f, f.name, f, true)
                },appWidgetId, favoriteList){ lf ->
                    lockScreenImgList.replaceImages(lf)
                    binding.cfgTvLsCount.text = "画报资源图片(已添加${lockScreenImgList.imgCount}张)："
                }.show()
            }else{
                AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("当前没有图片可浏览").show()
            }
        }



    }

    /**
     * Browses the favourites; the selection replaces the favourite list, and no favouriteList
     * argument is passed to the dialog here.
     */
    private val onViewFavClickListener = View.OnClickListener {

        ap?.run{
            if(favoriteList.count >0){
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  favoriteList.listFav().map{ f->
                    ZmjAdapterData(f, f.name, f, true)
                },appWidgetId){ lf ->
                    favoriteList.replaceFav(lf)
                }.show()
            }else{
                AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("当前没有图片可浏览").show()
            }
        }



    }

    /**
     * Appends chosen favourites to the wallpaper list with putImages rather than replacing it,
     * then refreshes the count.
     */
    private val onAppendWpFavClickListener = View.OnClickListener {

        ap?.run{
            if(favoriteList.count >0){
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  favoriteList.listFav().map{ f->
                    ZmjAdapterData(f, f.name, f)
                },appWidgetId){ lf ->
                    wallpaperImgList.putImages(lf)
                    binding.cfgTvWpCount.text = "壁纸资源图片(已添加${wallpaperImgList.imgCount}张)："
                }.show()
            }else{
                AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("当前没有图片可浏览").show()
            }
        }

    }

    /**
     * Appends chosen favourites to the lock-screen list, as the wallpaper version does.
     */
    private val onAppendLsFavClickListener = View.OnClickListener {
        ap?.run{
            if(favoriteList.count >0){
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  favoriteList.listFav().map{ f->
                    ZmjAdapterData(f, f.name, f)
                },appWidgetId){ lf ->
                    lockScreenImgList.putImages(lf)
                    binding.cfgTvLsCount.text = "画报资源图片(已添加${lockScreenImgList.imgCount}张)："
                }.show()
            }else{
                AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("当前没有图片可浏览").show()
            }
        }

    }

    /**
     * Offers every album image, flattened across folders, to be appended to the wallpaper list.
     */
    private val onAppendWpImgClickListener = View.OnClickListener {

        if(ap==null){
            return@OnClickListener
        }
        // When permission is not yet granted the click just ends, and the user has to press again
        // after granting.
        if(!requestMediaPermissions(this@BMWidgetConfigureActivity)){
            return@OnClickListener
        }
        startCollect()

        // Null means the collection thread has not stored its result yet.
        if(allFolders==null){
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("正在收集相册，请稍后重试...").show()
            return@OnClickListener
        }
        // An empty result suggests using the network-random mode instead.
        if(allFolders!!.size<1) {
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("您的相册中没有图片，请添加您的相册或者使用网图随机模式").show()
            return@OnClickListener
        }

        ap!!.run{
                // Flattens the folders in order: for folders holding 3 and 2 files the dialog
                // lists 5 entries, first folder's files first.
                val list = ArrayList<File>()
                allFolders!!.forEach {
                    f->
                    list.addAll(f.imgFiles)
                }
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  list.map{
                    ZmjAdapterData(it, it.name, it)
                },appWidgetId, favoriteList){ lf ->
                    wallpaperImgList.putImages(lf)
                    binding.cfgTvWpCount.text = "壁纸资源图片(已添加${wallpaperImgList.imgCount}张)："
                }.show()
        }



    }

    /**
     * Mirror of the wallpaper image append, with the chosen files added to lockScreenImgList.
     */
    private val onAppendLsImgClickListener = View.OnClickListener {

        if(ap==null){
            return@OnClickListener
        }

        if(!requestMediaPermissions(this@BMWidgetConfigureActivity)){
            return@OnClickListener
        }
        startCollect()

        if(allFolders==null){
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("正在收集相册，请稍后重试...").show()
            return@OnClickListener
        }
        if(allFolders!!.size<1) {
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("您的相册中没有图片，请添加您的相册或者使用网图随机模式").show()
            return@OnClickListener
        }

        ap!!.run{
                val list = ArrayList<File>()
                allFolders!!.forEach {
                    f->
                    list.addAll(f.imgFiles)
                }
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  list.map{
                    ZmjAdapterData(it, it.name, it)
                },appWidgetId, favoriteList){ lf ->
                    lockScreenImgList.putImages(lf)
                    binding.cfgTvLsCount.text = "画报资源图片(已添加${lockScreenImgList.imgCount}张)："
                }.show()
        }
    }


    /**
     * Lets the user pick whole album folders; every file of each chosen folder is appended to the
     * wallpaper list.
     */
    private val onAppendWpFolderClickListener = View.OnClickListener {

        if(ap==null){
            return@OnClickListener
        }
        if(!requestMediaPermissions(this@BMWidgetConfigureActivity)){
            return@OnClickListener
        }

        startCollect()

        if(allFolders==null){
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("正在收集相册，请稍后重试...").show()
            return@OnClickListener
        }
        if(allFolders!!.size<1) {
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("您的相册中没有图片，请添加您的相册或者使用网图随机模式").show()
            return@OnClickListener
        }

        ap!!.run{
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  allFolders!!.map{
                    // A folder is shown by its dirName, with its first image file as the third
                    // argument.
                    ZmjAdapterData(it, it.dirName, it.imgFiles.first())
                },appWidgetId, favoriteList){ lf ->
                    lf.forEach { imgFolder ->
                        wallpaperImgList.putImages(imgFolder.imgFiles)
                    }
                    binding.cfgTvWpCount.text = "壁纸资源图片(已添加${wallpaperImgList.imgCount}张)："
                }.show()
        }


    }

    /**
     * Mirror of the wallpaper folder append, with the files added to lockScreenImgList.
     */
    private val onAppendLsFolderClickListener = View.OnClickListener {

        if(ap==null){
            return@OnClickListener
        }
        if(!requestMediaPermissions(this@BMWidgetConfigureActivity)){
            return@OnClickListener
        }
        startCollect()

        if(allFolders==null){
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("正在收集相册，请稍后重试...").show()
            return@OnClickListener
        }
        if(allFolders!!.size<1) {
            AlertDialog.Builder(this@BMWidgetConfigureActivity).setMessage("您的相册中没有图片，请添加您的相册或者使用网图随机模式").show()
            return@OnClickListener
        }

        ap!!.run{
                ZmjDataSelectorDialog(this@BMWidgetConfigureActivity,  allFolders!!.map{
                    ZmjAdapterData(it, it.dirName, it.imgFiles.first())
                },appWidgetId, favoriteList){ lf ->
                    lf.forEach { imgFolder ->
                        lockScreenImgList.putImages(imgFolder.imgFiles)
                    }
                    binding.cfgTvLsCount.text = "画报资源图片(已添加${lockScreenImgList.imgCount}张)："
                }.show()
        }
    }

    /**
     * Assigned in onCreate before any listener can fire; the dialog callbacks reach it to refresh
     * the count labels.
     */
    internal lateinit var binding : BMWidgetConfigureBinding

    /**
     * The listeners are attached before the id check; if the id is invalid the activity finishes
     * before any of them can be clicked.
     */
    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED)

        binding = BMWidgetConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.cfgBtAddWidget.setOnClickListener(onAddWidgetClickListener)
        binding.cfgBtWpView.setOnClickListener(onViewWpImgClickListener)
        binding.cfgBtLsView.setOnClickListener(onViewLsImgClickListener)

        binding.cfgBtWpAppendImg.setOnClickListener(onAppendWpImgClickListener)
        binding.cfgBtLsAppendImg.setOnClickListener(onAppendLsImgClickListener)

        binding.cfgBtWpAppendFolder.setOnClickListener(onAppendWpFolderClickListener)
        binding.cfgBtLsAppendFolder.setOnClickListener(onAppendLsFolderClickListener)

        binding.cfgBtFav.setOnClickListener(onViewFavClickListener)
        binding.cfgBtWpAppendFav.setOnClickListener(onAppendWpFavClickListener)
        binding.cfgBtLsAppendFav.setOnClickListener(onAppendLsFavClickListener)

        // Find the widget id from the intent.
        intent.extras?.let{bundle ->
            appWidgetId = bundle.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // The "ConfigModel" extra defaults to false, so a plain host launch counts as a new
        // placement.
        cfgModel = intent.getBooleanExtra("ConfigModel", false)

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        // The adapter is keyed by the widget id, so each widget instance keeps its own settings.
        ap = ZmjWallpaperAdapter(this, appWidgetId)
        ap!!.run{
            // The favourite and image lists are refreshed before the count labels below read
            // imgCount.
            favoriteList.updateList()
            updateImgList()
        }

        // These check() and isChecked calls run before any change listener is attached, so filling
        // the views does not write back into the adapter.
        when(ap!!.adapterModel){
            ZmjAdapterModel.Wallpaper -> binding.cfgRgAm.check(R.id.cfg_cb_am_wp)
            ZmjAdapterModel.LockScreen -> binding.cfgRgAm.check(R.id.cfg_cb_am_ls)
            ZmjAdapterModel.Both -> binding.cfgRgAm.check(R.id.cfg_cb_am_wp_and_ls)
            else -> binding.cfgRgAm.check(R.id.cfg_cb_am_wp_and_ls)
        }

        when(ap!!.switchModel){
            ZmjSwitchModel.RandomLocal -> binding.cfgRgSm.check(R.id.cfg_cb_sm_rl)
            ZmjSwitchModel.RandomNet -> binding.cfgRgSm.check(R.id.cfg_cb_sm_wr)
            ZmjSwitchModel.OrderLocal -> binding.cfgRgSm.check(R.id.cfg_cb_sm_lc)
        }

        // Any level other than Vip or SuperVip is shown as guest.
        when(ap!!.resourceApi.imgLevel){
            ZmjImageLevel.Vip -> binding.cfgRgLv.check(R.id.cfg_cb_lv_vip)
            ZmjImageLevel.SuperVip -> binding.cfgRgLv.check(R.id.cfg_cb_lv_vip2)
            else -> binding.cfgRgLv.check(R.id.cfg_cb_lv_guest)
        }

        // Each checkbox shows one ZmjFunOptional flag read from the single funOptional value.
        binding.cfgCbFoT.isChecked = ZmjFunOptional.Timed.isFlag(ap!!.funOptional)
        binding.cfgCbFoWp.isChecked = ZmjFunOptional.SwitchWpAfterUnlock.isFlag(ap!!.funOptional)
        binding.cfgCbFoLs.isChecked = ZmjFunOptional.SwitchLsAfterScreenOn.isFlag(ap!!.funOptional)

        // Numbers are shown as plain decimal text so the focus handlers below can parse them back.
        binding.cfgEtInv.setText(ap!!.changeInterval.toString())
        binding.cfgEtMax.setText(ap!!.maxPreloadNetImg.toString())

        binding.cfgTvWpCount.text = "壁纸资源图片(已添加${ap!!.wallpaperImgList.imgCount}张)："
        binding.cfgTvLsCount.text = "画报资源图片(已添加${ap!!.lockScreenImgList.imgCount}张)："
        binding.cfgBtAddWidget.text = if(cfgModel) "保存配置" else "添加工具到桌面"

        binding.cfgSwIpv6.isChecked = ap!!.resourceApi.useIpv6





        // On focus loss the text is parsed; if it is not an integer the old value is kept.
        // Example: with changeInterval 30, typing "abc" leaves 30, while typing "15" stores 15.
        binding.cfgEtInv.setOnFocusChangeListener{v, bf->
            if(!bf){
                ap!!.changeInterval = (v as EditText).text.toString().toIntOrNull()?:ap!!.changeInterval
            }
            // Runs on focus gain and loss alike, so the field always shows the stored value, e.g.
            // "abc" is rewritten to "30".
            binding.cfgEtInv.setText(ap!!.changeInterval.toString())
        }

        // Same parse-or-keep rule as the interval field, applied to maxPreloadNetImg.
        binding.cfgEtMax.setOnFocusChangeListener{v, bf->
            if(!bf){
                ap!!.maxPreloadNetImg = (v as EditText).text.toString().toIntOrNull()?:ap!!.maxPreloadNetImg
            }
            binding.cfgEtMax.setText(ap!!.maxPreloadNetImg.toString())
        }

        // The switch writes straight into the adapter's resourceApi, with no further check.
        binding.cfgSwIpv6.setOnCheckedChangeListener { _, isChecked ->
            ap!!.resourceApi.useIpv6 = isChecked
        }

        // An unknown button id falls back to Both, the same default used when showing the model.
        binding.cfgRgAm.setOnCheckedChangeListener { _, checkedId ->

            ap!!.adapterModel = when(checkedId){
                R.id.cfg_cb_am_wp -> ZmjAdapterModel.Wallpaper
                R.id.cfg_cb_am_ls -> ZmjAdapterModel.LockScreen
                R.id.cfg_cb_am_wp_and_ls -> ZmjAdapterModel.Both
                else -> ZmjAdapterModel.Both
            }
        }

        // joinFlag and removeFlag act on one flag, and the result is stored back, so the other two
        // checkboxes' flags are kept.
        binding.cfgCbFoT.setOnCheckedChangeListener { buttonView, isChecked ->
            ap!!.funOptional = if(isChecked){ ZmjFunOptional.Timed.joinFlag(ap!!.funOptional)}else{
                ZmjFunOptional.Timed.removeFlag(ap!!.funOptional)
            }
        }

        binding.cfgCbFoWp.setOnCheckedChangeListener { buttonView, isChecked ->
            ap!!.funOptional = if(isChecked){ ZmjFunOptional.SwitchWpAfterUnlock.joinFlag(ap!!.funOptional)}else{
                ZmjFunOptional.SwitchWpAfterUnlock.removeFlag(ap!!.funOptional)
            }
        }

        binding.cfgCbFoLs.setOnCheckedChangeListener { buttonView, isChecked ->
            ap!!.funOptional = if(isChecked){ ZmjFunOptional.SwitchLsAfterScreenOn.joinFlag(ap!!.funOptional)}else{
                ZmjFunOptional.SwitchLsAfterScreenOn.removeFlag(ap!!.funOptional)
            }
        }

        // An unknown button id falls back to RandomNet, which is the mode that schedules the
        // preload job when the button is pressed.
        binding.cfgRgSm.setOnCheckedChangeListener { _, checkedId ->

            ap!!.switchModel = when(checkedId){
                R.id.cfg_cb_sm_lc -> ZmjSwitchModel.OrderLocal
                R.id.cfg_cb_sm_wr -> ZmjSwitchModel.RandomNet
                R.id.cfg_cb_sm_rl -> ZmjSwitchModel.RandomLocal
                else -> ZmjSwitchModel.RandomNet
            }

        }

        // An unknown button id falls back to Guest, matching how unknown levels are shown in
        // onCreate.
        binding.cfgRgLv.setOnCheckedChangeListener { _, checkedId ->

            ap!!.resourceApi.imgLevel = when(checkedId){
                R.id.cfg_cb_lv_guest -> ZmjImageLevel.Guest
                R.id.cfg_cb_lv_vip -> ZmjImageLevel.Vip
                R.id.cfg_cb_lv_vip2 -> ZmjImageLevel.SuperVip
                else -> ZmjImageLevel.Guest
            }

        }


    }


    /**
     * Only defers to the base class; no request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
