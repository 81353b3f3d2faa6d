/*
 * Pairs a resource file with an optional service task, which starts out null.
 */
package com.calmelin.appstore.activity

import com.calmelin.appstore.lib.ZmjResourceFile
import com.calmelin.appstore.service.ApkServiceTask

class ResFileTask(val res:ZmjResourceFile) {
    var task: ApkServiceTask?=null
}
