/*
 * Gives each option the bit 1 shl ordinal, so None is 1, Timed 2, SwitchLsAfterScreenOn 4 and
 * SwitchWpAfterUnlock 8, and tests, sets or clears that bit in an int.
 */
package com.calmelin.appstore.widget

enum class ZmjFunOptional {
    None,
    Timed,
    SwitchLsAfterScreenOn,
    SwitchWpAfterUnlock,
    ;

    val flag: Int
        get() { return 1 shl this.ordinal }
    private val notFlag: Int
        get() { return flag.inv() }
    fun isFlag(v: Int): Boolean { return (v and flag) > 0 }
    fun joinFlag(v: Int): Int { return (v or flag) }
    fun removeFlag(v: Int): Int { return (v and notFlag) }
}
