/*
 * Records, for one fileCode, a contentLength, a position, a complete flag and a save location, all
 * as plain fields Gson can store. The location is kept as a string and exposed through savePath as
 * a Uri.
 */
package com.calmelin.appstore.lib

import android.net.Uri
import com.google.gson.annotations.Expose
import java.util.Locale

class DownloadingInfo {
    @Expose(serialize = true, deserialize = true)
    var fileCode = ""

    @Expose(serialize = true, deserialize = true)
    var contentLength = 0L

    @Expose(serialize = true, deserialize = true)
    var position = 0L

    @Expose(serialize = true, deserialize = true)
    var complete = false

    @Expose(serialize = true, deserialize = true)
    var savePathString = ""

    /**
     * An empty string reads as null, and setting null stores an empty string.
     */
    var savePath: Uri?
        get() = if (savePathString.isEmpty()) null else Uri.parse(savePathString)
        set(v) {
            savePathString = v?.toString() ?: ""
        }

    /**
     * Uses decimal units with strict thresholds: 1,500,000 gives "1.50MB", while exactly 1000 is
     * not above 1e3 and gives "1000 B".
     */
    val fileSize: String
        get() {
            return if (contentLength > 1e9) {
                String.format(Locale.CHINA, "%.2fGB", contentLength / 1e9f)
            } else if (contentLength > 1e6) {
                String.format(Locale.CHINA, "%.2fMB", contentLength / 1e6f)
            } else if (contentLength > 1e3) {
                String.format(Locale.CHINA, "%.2fKB", contentLength / 1e3f)
            } else
                "$contentLength B"
        }
}
