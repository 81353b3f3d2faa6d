/*
 * Keeps an ordered list of image file paths for one named widget and mirrors it in a cache text
 * file, one path per CRLF-terminated line. The current position and current image are kept in
 * SharedPreferences under keys prefixed by the name. updateImgList reloads the in-memory list from
 * the file, and replaceImages and putImages change the list and write it back. switchToNextImg
 * moves imgIndex through the list according to a ZmjSwitchModel and returns the file at the new
 * position.
 */
package com.calmelin.appstore.widget

import android.content.SharedPreferences
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.locks.ReentrantReadWriteLock

class ZmjSharedImageList(cacheDir: File, private val name: String, private val prefConfig: SharedPreferences) {

    private val imgListSaveFile = File(cacheDir,"${name}_imgList.txt")

    /**
     * Absolute paths in list order; the saved imgIndex refers to positions in this list.
     */
    private val imgList = mutableListOf<String>()

    val imgCount: Int
        get() {
            return imgList.size
        }

    fun updateImgList() {
        val lock = ReentrantReadWriteLock()
        var fis: FileInputStream? = null
        var isr: InputStreamReader? = null
        try
        {
            lock.readLock().lock()
            // Cleared first, so a missing file leaves the list empty instead of keeping stale
            // entries.
            imgList.clear()

            if(imgListSaveFile.exists())
            {
                fis = FileInputStream(imgListSaveFile)
                isr = InputStreamReader(fis)
                // keep only the last 10000 entries
                imgList.addAll(isr.readLines().takeLast(10000))
            }
        }
        finally
        {
            isr?.close()
            fis?.close()
            lock.readLock().unlock()
        }
    }

    private fun getImage(id: Int): File?{
        // An id out of range, including every id when the list is empty, gives null instead of
        // throwing.
        if(id in 0 until imgCount)
        {
            return File(imgList[id])
        }
        return null
    }

    fun replaceImages(igs: List<File>?) {
        if(igs != null)
        {
            // Unlike putImages, old entries are dropped and the file is truncated and rewritten
            // with only the new paths.
            imgList.clear()
            imgList.addAll(igs.map{it.absolutePath})

            val lock = ReentrantReadWriteLock()
            var fos: FileOutputStream? = null
            var osw: OutputStreamWriter? = null
            try
            {
                lock.writeLock().lock()

                fos = FileOutputStream(imgListSaveFile)
                osw = OutputStreamWriter(fos)
                for(i in imgList)
                {
                    osw.write(i + "\r\n")
                }
            }
            finally
            {
                osw?.close()
                fos?.close()
                lock.writeLock().unlock()
            }
        }
    }

    fun putImages(igs: List<File>?){
        if(igs != null)
        {
            imgList.addAll(igs.map{it.absolutePath})

            val lock = ReentrantReadWriteLock()
            var fos: FileOutputStream? = null
            var osw: OutputStreamWriter? = null
            try
            {
                lock.writeLock().lock()

                // An existing file only gets the new paths appended; otherwise the whole in-memory
                // list, old plus new, is written.
                if(imgListSaveFile.exists())
                {
                    fos = FileOutputStream(imgListSaveFile, true)
                    osw = OutputStreamWriter(fos)
                    for(i in igs)
                    {
                        osw.write(i.absolutePath + "\r\n")
                    }
                }
                else
                {
                    fos = FileOutputStream(imgListSaveFile)
                    osw = OutputStreamWriter(fos)
                    for(i in imgList)
                    {
                        osw.write(i + "\r\n")
                    }
                }
            }
            finally
            {
                osw?.close()
                fos?.close()
                lock.writeLock().unlock()
            }
        }
    }

    fun listImages(): List<File>{
        return imgList.map{ File(it)}
    }

    var imgIndex: Int
        get() {
            // Defaults to 0 when nothing is stored for this name.
            return prefConfig.getInt("${name}_imgIndex", 0)
        }
        set(value) {
            // Wraps instead of clamping: with 5 images, -1 becomes 4 and 5 becomes 0.
            var idx = value
            if(idx < 0)
            {
                idx = imgCount - 1
            }
            else if(idx >= imgCount)
            {
                idx = 0
            }
            prefConfig.edit().putInt("${name}_imgIndex", idx).apply()
        }

    private fun getNextImg(idx: Int): File?{
        // From the last entry this wraps to the start: with 5 images and imgIndex 4 the result is
        // 0.
        imgIndex = if (imgIndex >= imgCount - 1) {
            0
        } else {
            idx + 1
        }

        return getImage(imgIndex)
    }

    private fun getBeforeImg(idx: Int): File?{
        imgIndex = if (imgIndex <= 0) {
            imgCount
        } else {
            idx
        } - 1

        return getImage(imgIndex)
    }

    private fun randomNextImg(): File?{
        // randomOrNull returns null on an empty range, so an empty list stores 0 and getImage then
        // returns null.
        imgIndex = (0 until imgCount).randomOrNull() ?: 0
        return getImage(imgIndex)
    }

    fun switchToNextImg(goNext: Boolean, switchModel: ZmjSwitchModel, maxPreloadNetImg: Int): File?{
        return when (switchModel) {
            ZmjSwitchModel.RandomLocal -> {
                if (goNext) {
                    randomNextImg()
                } else {
                    // Going back steps from the saved index even in random mode, not back through
                    // earlier random picks.
                    getBeforeImg(imgIndex)
                }
            }
            ZmjSwitchModel.OrderLocal -> {
                if (goNext) {
                    getNextImg(imgIndex)
                } else {
                    getBeforeImg(imgIndex)
                }
            }
            ZmjSwitchModel.RandomNet -> {
                // idx is where the last maxPreloadNetImg entries begin: with 20 images and 5
                // preloaded, it is 15.
                val idx = imgCount - maxPreloadNetImg
                if(goNext) {
                    if (imgIndex < idx) {
                        // Passing idx - 1 makes getNextImg land on idx, so with 20 images and 5
                        // preloaded, any position before 15 jumps to 15.
                        getNextImg(idx - 1)
                    } else if (imgIndex < imgCount) {
                        //网络图片，顺序看
                        getNextImg(imgIndex)
                    } else {
                        randomNextImg()
                    }
                }
                else {
                    getBeforeImg(imgIndex)
                }
            }
        }
    }


    var currentImg: File?
        get() {
            // A missing or empty stored path yields null.
            val imgPath = prefConfig.getString("${name}_currentImg", "")
            return if (imgPath.isNullOrEmpty()) {
                null
            } else {
                File(imgPath)
            }
        }
        set(img) {
            prefConfig.edit().putString("${name}_currentImg", img?.absolutePath).apply()
        }  //当前显示的图片

    fun clearCache() {
        val lock = ReentrantReadWriteLock()
        try
        {
            lock.writeLock().lock()
            // Only the file is deleted; the in-memory list and the stored index stay as they are.
            if(imgListSaveFile.exists()) {
                imgListSaveFile.delete()
            }
        }
        finally
        {
            lock.writeLock().unlock()
        }
    }
}
