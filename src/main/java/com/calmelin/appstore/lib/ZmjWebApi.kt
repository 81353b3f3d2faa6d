/*
 * Opens one private preferences file named after the app package and shares it between the
 * resource and user API helpers.
 */
package com.calmelin.appstore.lib

import android.content.Context
import android.content.SharedPreferences

class ZmjWebApi(ctx: Context) {

    private val prefsName = "${ctx.packageName}.pref_zmj_webapi"
    private val prefSettings: SharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    val resourceWebApi=ZmjResourceWebApi(prefSettings)
    val userWebApi=ZmjUserWebApi(prefSettings)
    /**
     * Reads through to userWebApi's stored profile.
     */
    val userInfo:ZmjUser?
        get(){
            return userWebApi.userInfo
        }
}
