/*
 * Acts as the per-widget controller for a wallpaper and lock-screen widget. Its settings live in a
 * SharedPreferences file named after the widget id, and it keeps two image lists, one for the
 * wallpaper and one for the lock screen, in a cache folder for that widget. Button clicks and the
 * repeating alarm become broadcasts to BMWidget that carry the widget id and a JobFunction extra,
 * and the receiver acts on them. All view edits build up in one RemoteViews and are sent with
 * updateAppWidget; passing inv = false lets a caller stage several edits and send them together.
 * Two top-level extensions group MediaStore images by folder and apply a file as the wallpaper.
 */
package com.calmelin.appstore.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.WallpaperManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews

import com.calmelin.appstore.R
import com.calmelin.appstore.lib.ZmjResourceWebApi

import org.json.JSONException

import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * @description 壁纸/画报/锁屏适配器
 *
 *  1. 何时更新壁纸: 定时/亮屏后/解锁后
 *  2. 壁纸数据来源: 网络预拉取,或本地图片
 */
class ZmjWallpaperAdapter(private val ctx: Context, private val widgetId: Int) {

    //  小组件管理器
    private val appWidgetManager = AppWidgetManager.getInstance(ctx)

    //  布局
    private val views = RemoteViews(ctx.packageName, R.layout.b_m_widget)

    //  喜欢列表
    val favoriteList = ZmjFavoriteList(ctx)

    //  专属于本小组件的首选项
    private val prefsName = ctx.packageName + ".pref_widget_" + widgetId
    /**
     * The file name includes widgetId, so each placed widget keeps separate settings, and
     * stopAndClear can delete them by the same name.
     */
    private val prefSettings: SharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    //  网络API
    val resourceApi = ZmjResourceWebApi(prefSettings)

    //  壁纸图片列表
    val wallpaperImgList = ZmjSharedImageList(cacheDir, "wallpaper", prefSettings)

    //  锁屏图片列表
    val lockScreenImgList = ZmjSharedImageList(cacheDir, "lockScreen", prefSettings)

    //  适配模式
    var adapterModel: ZmjAdapterModel
        get() {
            // When the key is absent the default "Wallpaper" is used; a stored string that names
            // no enum constant makes valueOf throw.
            return ZmjAdapterModel.valueOf(prefSettings.getString("adapterModel", "Wallpaper")!!)
        }
        set(m) {
            prefSettings.edit().putString("adapterModel", m.name).apply()
        }

    //  切换模式
    var switchModel: ZmjSwitchModel
        get() {
            return ZmjSwitchModel.valueOf(prefSettings.getString("switchModel", "RandomNet")!!)
        }
        set(m) {
            prefSettings.edit().putString("switchModel", m.name).apply()
        }

    //  功能选项
    var funOptional: Int
        get() {
            // A bit set of ZmjFunOptional flags that is tested with isFlag; the default has only
            // the Timed flag set.
            return prefSettings.getInt("funOptional", ZmjFunOptional.Timed.flag)
        }
        set(m) {
            prefSettings.edit().putInt("funOptional", m).apply()
        }

    //  本小组件的缓存目录
    private val cacheDir: File
        get() {
            // cacheDir is a getter with no backing field, so the list initializers above can use
            // it before this declaration. mkdir runs on every access, and its false result for an
            // existing folder is ignored.
            val cacheDir = File(ctx.cacheDir, widgetId.toString())
            cacheDir.mkdir()
            return cacheDir
        }

    //  预拉取网图数量 范围 2-8
    var maxPreloadNetImg: Int
        get() {
            return prefSettings.getInt("maxPreloadNetImg", 3)
        }
        set(v) {
            // Only the setter clamps: setting 0 stores 2, setting 10 stores 8, and an unset key
            // reads as 3.
            var x = if (v < 2) 2 else v
            x = if (x > 8) 8 else x
            prefSettings.edit().putInt("maxPreloadNetImg", x).apply()
        }

    //  图片更替间隔(分钟) 范围 1-90
    var changeInterval: Int
        get() {
            return prefSettings.getInt("changeInterval", 5)
        }
        set(v) {
            // Clamped the same way: 0 becomes 1 and 120 becomes 90. The default is 5 minutes,
            // which updateAlarm turns into 300000 ms.
            var x = if (v < 1) 1 else v
            x = if (x > 90) 90 else x
            prefSettings.edit().putInt("changeInterval", x).apply()
        }

    //  获取当前图片列表(壁纸/画报)
    private fun getList(am: ZmjAdapterModel): ZmjSharedImageList {
        // Any model other than these two falls back to the wallpaper list.
        when (am) {
            ZmjAdapterModel.Wallpaper -> return wallpaperImgList
            ZmjAdapterModel.LockScreen -> return lockScreenImgList
            else -> {}
        }
        return wallpaperImgList
    }

    //  更新图片列表
    fun updateImgList() {
        wallpaperImgList.updateImgList()
        lockScreenImgList.updateImgList()
    }

    //  切换到下(goNext:true)一张图片
    fun switchToNextImg(goNext: Boolean, am: ZmjAdapterModel? = null): File? {
        // A null am uses the stored adapterModel, so callers can act on the other list without
        // changing the setting.
        return getList(am ?: adapterModel).switchToNextImg(goNext, switchModel, maxPreloadNetImg)
    }

    //  切换喜欢
    fun changeFav() {
        val list = getList(adapterModel)
        favoriteList.updateList()
        favoriteList.changeFav(list.currentImg)
    }

    //  喜欢状态
    fun updateFavStatue(inv: Boolean = true) {
        val list = getList(adapterModel)
        favoriteList.updateList()
        val isFav = favoriteList.isFavorite(list.currentImg)
        // The string names the ImageView method that the widget host calls on the remote view with
        // the chosen drawable id.
        views.setInt(
            R.id.wg_bt_fav,
            "setImageResource",
            if (isFav) R.drawable.ig_bt_fav_full else R.drawable.ig_bt_fav
        )
        // With inv false the change only sits in views until a later updateAppWidget sends it.
        if (inv) {
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    //  设置按钮是否可用
    fun setBackEnabled(enabled: Boolean, inv: Boolean = true) {
        views.setBoolean(R.id.wg_bt_left, "setEnabled", enabled)
        if (inv) {
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    fun setNextEnabled(enabled: Boolean, inv: Boolean = true) {
        views.setBoolean(R.id.wg_bt_right, "setEnabled", enabled)
        if (inv) {
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    fun setDelEnabled(enabled: Boolean, inv: Boolean = true) {
        views.setBoolean(R.id.wg_bt_del, "setEnabled", enabled)
        if (inv) {
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    fun setMessage(message: String, inv: Boolean = true) {
        views.setTextViewText(R.id.wg_tv_task, message)
        if (inv) {
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    //  更新文字状态,并刷新界面
    private fun updateTextStatue() {
        val model = when (adapterModel) {
            ZmjAdapterModel.Wallpaper -> "壁纸"
            ZmjAdapterModel.LockScreen -> "画报"
            else  -> "壁画"
        }

        val switchName = when(switchModel){
            ZmjSwitchModel.RandomNet -> "网图${maxPreloadNetImg}"
            ZmjSwitchModel.OrderLocal -> "循环"
            ZmjSwitchModel.RandomLocal -> "随机"
        }

        // Example: Timed and SwitchWpAfterUnlock set, interval 5, Wallpaper, RandomNet with 3, two
        // favorites gives "定5 锁 壁纸 网图3 藏2". trim drops the leading space when Timed is off.
        var statue = if (ZmjFunOptional.Timed.isFlag(funOptional)) "定${changeInterval}" else ""

        if (ZmjFunOptional.SwitchLsAfterScreenOn.isFlag(funOptional)){
            statue += " 亮"
        }

        if (ZmjFunOptional.SwitchWpAfterUnlock.isFlag(funOptional)){
            statue += " 锁"
        }

        views.setTextViewText(
            R.id.wg_tv_statue,
            statue.trim() + " " + model + " " + switchName + " 藏${favoriteList.count}"
        )

        // Staged with inv = false so that this text and the status line go out in the single
        // update below.
        setMessage("壁:${wallpaperImgList.imgIndex}/${wallpaperImgList.imgCount} 画:${lockScreenImgList.imgIndex}/${lockScreenImgList.imgCount}", inv = false)


        appWidgetManager.updateAppWidget(widgetId, views)
    }

    //  更新界面
    fun updateViews() {
        // Each call passes false, so nothing is sent until updateTextStatue pushes the whole
        // layout at once.
        updateFavStatue(false)
        setBackEnabled(true, false)
        setNextEnabled(true, false)
        setDelEnabled(true, false)
        updateTextStatue()
    }

    //  设置按钮发出的广播
    fun updateButtonIntent() {
        //  设置按钮意图
        val intentConfig = Intent(ctx, BMWidgetConfigureActivity::class.java)
        // PendingIntent matching ignores extras, so the request code widgetId keeps each widget's
        // config intent separate; FLAG_UPDATE_CURRENT refreshes the extras.
        intentConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intentConfig.putExtra("ConfigModel", true)
        views.setOnClickPendingIntent(
            R.id.bt_wg_config,
            PendingIntent.getActivity(
                ctx,
                widgetId,
                intentConfig,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        //  喜欢按钮意图
        val intentFav = Intent(ctx, BMWidget::class.java)
        // All four buttons share this action and receiver, and the JobFunction extra tells the
        // receiver which button was pressed.
        intentFav.action = "android.appwidget.action.APPWIDGET_RECEIVE"
        intentFav.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intentFav.putExtra("JobFunction", "fav")
        views.setOnClickPendingIntent(
            R.id.wg_bt_fav,
            PendingIntent.getBroadcast(
                // The four button ids are consecutive, so widgetId * 4 keeps each widget's request
                // codes apart from another widget's.
                ctx, R.id.wg_bt_fav + widgetId * 4, intentFav,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        //  向前按钮意图
        val intentLeft = Intent(ctx, BMWidget::class.java)
        intentLeft.action = "android.appwidget.action.APPWIDGET_RECEIVE"
        intentLeft.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intentLeft.putExtra("JobFunction", "left")
        views.setOnClickPendingIntent(
            R.id.wg_bt_left,
            PendingIntent.getBroadcast(
                ctx, R.id.wg_bt_left + widgetId * 4, intentLeft,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        //  向后按钮意图
        val intentRight = Intent(ctx, BMWidget::class.java)
        intentRight.setAction("android.appwidget.action.APPWIDGET_RECEIVE")
        intentRight.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intentRight.putExtra("JobFunction", "right")
        views.setOnClickPendingIntent(
            R.id.wg_bt_right,
            PendingIntent.getBroadcast(
                ctx, R.id.wg_bt_right + widgetId * 4, intentRight,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        //  刪除按钮意图
        val intentDel = Intent(ctx, BMWidget::class.java)
        intentDel.action = "android.appwidget.action.APPWIDGET_RECEIVE"
        intentDel.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intentDel.putExtra("JobFunction", "del")
        views.setOnClickPendingIntent(
            R.id.wg_bt_del,
            PendingIntent.getBroadcast(
                ctx, R.id.wg_bt_del + widgetId * 4, intentDel,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        // Only this widget gets these intents; another placed widget keeps its own.
        appWidgetManager.updateAppWidget(
            widgetId,
            views
        )
    }

    /**
     * Must run again after changeInterval or funOptional changes, because the alarm keeps the
     * interval it was created with.
     */
    fun updateAlarm() {
        //  定时服务
        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intentTimed = Intent(ctx, BMWidget::class.java)
        intentTimed.action = "android.appwidget.action.APPWIDGET_RECEIVE"
        intentTimed.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intentTimed.putExtra("JobFunction", "right")

        // FLAG_NO_CREATE only looks up an existing matching PendingIntent and gives null when
        // there is none, so this step cancels an old alarm without creating a new one.
        var flag = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE

        // The request code widgetId and this intent's component and action have to match the alarm
        // created below and the lookup in stopAndClear, or the cancel finds nothing.
        val pendingIntentRight =
            PendingIntent.getBroadcast(ctx, widgetId, intentTimed, flag)
        if (pendingIntentRight != null) {
            alarmManager.cancel(pendingIntentRight)
        }

        if (ZmjFunOptional.Timed.isFlag(funOptional)) {
            //  创建/更新
            flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val pendingIntentClock =
                PendingIntent.getBroadcast(ctx, widgetId, intentTimed, flag)

            // ELAPSED_REALTIME does not wake the device. A trigger time of 0 is already past, so
            // the first broadcast fires at once, and later ones come about every interval; inexact
            // repeating may shift them.
            alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                0,
                changeInterval.toLong() * DateUtils.MINUTE_IN_MILLIS,
                pendingIntentClock!!
            )
        }
    }

    //  启动后台服务
    fun startBMService() {
        // The existing receiver is read first so that it can be unregistered when both screen
        // options are off.
        val bmWallpapersReceiver = receiverManager.getReceiver(widgetId)
        if (ZmjFunOptional.SwitchWpAfterUnlock.isFlag(funOptional)||ZmjFunOptional.SwitchLsAfterScreenOn.isFlag(funOptional)) {   //  开启了亮屏或解锁后切换
            val r = receiverManager.newReceiver(widgetId)  //  注册锁屏广播
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_SCREEN_ON)
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
            intentFilter.addAction(Intent.ACTION_USER_PRESENT)
            // Screen on and off broadcasts reach only receivers registered at runtime. The
            // application context is used so the registration is not tied to ctx, and
            // unregistering must use the same context.
            ctx.applicationContext.registerReceiver(r, intentFilter)
        } else {
            if (bmWallpapersReceiver != null) {
                ctx.applicationContext.unregisterReceiver(bmWallpapersReceiver)
                receiverManager.removeReceiver(widgetId)
            }
        }
    }

    //  删除当前;
    fun delCurrent() {
        val list = getList(adapterModel)
        // Does nothing when no image is current.
        val toDelete = list.currentImg ?: return
        val imgList = list.listImages().toMutableList()

        // Matches by absolute path, so every entry for that file is removed.
        imgList.removeAll { it.absolutePath == toDelete.absolutePath }

        list.currentImg = null
        // Example: index 3 in a list of 5 becomes index 2 in a list of 4 after the current entry
        // is removed.
        list.imgIndex -= 1
        list.replaceImages(imgList)
    }

    //  预拉取网图
    @Throws(IOException::class, JSONException::class)
    fun autoPreloadImg() {
        // Only the RandomNet mode preloads images; the other modes use local files.
        if (switchModel != ZmjSwitchModel.RandomNet) return
        // The shortfall is the target minus the images left ahead of the index. For example, max 3
        // with count 5 and index 4 gives 3 - 1 = 2 downloads.
        var req = maxPreloadNetImg - (wallpaperImgList.imgCount - wallpaperImgList.imgIndex)
        if (req > 0) {
            if (req > 8) req = 8
            val displayMetrics = Resources.getSystem().displayMetrics
            val screenW = displayMetrics.widthPixels
            val screenH = displayMetrics.heightPixels
            // A null code or a null file skips that round, so fewer than req images may be added.
            // An exception from the API stops the loop and also skips the lock-screen block below.
            repeat(req) {
                val picCode = resourceApi.getRandPictureCode(screenW, screenH)
                if (picCode != null) {
                    val url = resourceApi.getPictureUrl(picCode)
                    // Both lists download into the same per-widget cache folder.
                    val file = resourceApi.downloadToFile(url, cacheDir)
                    if (file != null) wallpaperImgList.putImages(listOf(file))
                }
            }
        }

        // Same refill for the lock-screen list, using its own count and index.
        req = maxPreloadNetImg - (lockScreenImgList.imgCount - lockScreenImgList.imgIndex)
        if (req > 0) {
            if (req > 8) req = 8
            val displayMetrics = Resources.getSystem().displayMetrics
            val screenW = displayMetrics.widthPixels
            val screenH = displayMetrics.heightPixels
            repeat(req) {
                val picCode = resourceApi.getRandPictureCode(screenW, screenH)
                if (picCode != null) {
                    val url = resourceApi.getPictureUrl(picCode)
                    val file = resourceApi.downloadToFile(url, cacheDir)
                    if (file != null) lockScreenImgList.putImages(listOf(file))
                }
            }
        }

    }

    //  切换当前图片
    fun switchPaper(
        img: File,
        model: ZmjAdapterModel? = null
    ) {
        val am = model ?: adapterModel
        val list = getList(am)

        val cur = list.currentImg
        // Returns early when the image is already current, so the same wallpaper is not applied
        // twice.
        if (cur?.absolutePath == img.absolutePath) return

        // currentImg is set before applying, and setWallpaperOrLockScreen catches its own errors,
        // so the list moves on even if applying the image fails.
        list.currentImg = img
        // The model's ordinal is passed as the which argument of WallpaperManager.setBitmap.
        ctx.setWallpaperOrLockScreen(img, am.ordinal)
    }

    //  停止后台服务并清空数据
    fun stopAndClear() {
        //  取消定时任务
        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Built like the intent in updateAlarm so that the FLAG_NO_CREATE lookup finds the same
        // alarm.
        val intentTimed = Intent(ctx, BMWidget::class.java)
        intentTimed.action = "android.appwidget.action.APPWIDGET_RECEIVE"
        intentTimed.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intentTimed.putExtra("JobFunction", "right")

        val flag = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE

        val pendingIntentRight = PendingIntent.getBroadcast(ctx, widgetId, intentTimed, flag)
        if (pendingIntentRight != null) {
            alarmManager.cancel(pendingIntentRight)
        }

        wallpaperImgList.clearCache()
        // Removes the settings file named by prefsName; the adapter's getters then fall back to
        // their defaults.
        ctx.deleteSharedPreferences(prefsName)

        val bmWallpapersReceiver = receiverManager.getReceiver(widgetId)
        if (bmWallpapersReceiver != null) {
            ctx.applicationContext.unregisterReceiver(bmWallpapersReceiver)
            receiverManager.removeReceiver(widgetId)
        }
    }
}

//  收集系统所有图片,按所在目录分组
fun Context.collectionImages(): List<ImgFolder> {
    // Folders keep the order in which they first appear in the cursor, and each image does a
    // linear search over the folders found so far.
    val imgFolderList = mutableListOf<ImgFolder>()
    val cursor = contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        null,
        null,
        null
    )
    // The !! throws if the query returns null; use closes the cursor after the loop, or when it throws.
    cursor!!.use {
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws if the provider returns no DATA column.
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            val img = File(path)
            // The !! throws for a path that has no parent folder.
            val folder = img.parent!!
            var iFolder = imgFolderList.find { x -> x.path == folder }
            if (iFolder == null) {
                iFolder = ImgFolder(folder, mutableListOf())
                imgFolderList.add(iFolder)
            }
            iFolder.imgFiles.add(img)
        }
    }
    return imgFolderList
}

//  设置壁纸或锁屏, which 传给 WallpaperManager.setBitmap
fun Context.setWallpaperOrLockScreen(localFile: File, which: Int) {
    var fis: FileInputStream? = null
    var bitmap: Bitmap? = null
    try {
        fis = FileInputStream(localFile)
        // The also call keeps the decoded bitmap in a variable so that finally can recycle it. The
        // null crop hint means no cropping, and false turns off backup.
        WallpaperManager.getInstance(this).setBitmap(
            BitmapFactory.decodeFileDescriptor(fis.fd).also { bitmap = it },
            null, false, which
        )
    } catch (e: Exception) {
        // Any failure while opening, decoding or setting is logged and swallowed, so callers get
        // no error.
        Log.e("switchPaper", e.message ?: "未知错误")
        e.printStackTrace()
    } finally {
        // Runs after setBitmap has returned, or after a failure. The bitmap is recycled and the
        // stream is closed on every path.
        bitmap?.recycle()
        fis?.close()
    }
}
