/*
 * Each constant's ordinal serves as the JobScheduler job id.
 */
package com.calmelin.appstore.widget

/**
 * [JobService]作业标识枚举类
 */
enum class BMWidgetJobId {
    None, ChangeFav, GoToNext, GoToBefore, DelCurrent, PreLoad, SetWallpaper, SetLockScreen, ScreenOn, ScreenOff, UserPresent
}
