/*
 * Callback that reports an install outcome flag and a message.
 */
package com.calmelin.appstore.service

interface ApkTaskInstall {
 fun onInstall(iok:Boolean, msg:String)
}
