/*
 * Groups image files under a directory path, exposing the path's last name segment.
 */
package com.calmelin.appstore.widget

import java.io.File

open class ImgFolder(
    val path: String,
    val imgFiles: MutableList<File>
) {
    val dirName: String
        get() {
            return File(path).name
        }
}
