/*
 * Binder that carries the service, a name and an optional message callback.
 */
package com.calmelin.appstore.service

import android.os.Binder

class ApkDownloadServiceBinding(val service: ApkDownloadService, val name:String): Binder() {
    var onMessage:((String)->Unit)? = null
}
