/*
 * Callback that receives download progress as a Float value.
 */
package com.calmelin.appstore.service

interface ApkTaskDownProg {
 fun onProg(prog:Float)
}
