/*
 * Enumerates four modes, DoNot, Wallpaper, LockScreen and Both, with no logic attached.
 */
package com.calmelin.appstore.widget

enum class ZmjAdapterModel {
    DoNot,
    Wallpaper,
    LockScreen,
    Both
}
