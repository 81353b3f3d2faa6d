/*
 * Holds one image entry's title, local file, resource code and cover URL.
 */
package com.calmelin.appstore

import java.io.File

class ImageData constructor(
    val title: String, val localFile: File? = null, val resCode: String = "", val coverUrl: String? = null
)
