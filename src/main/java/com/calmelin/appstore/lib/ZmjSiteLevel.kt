package com.calmelin.appstore.lib

/**
 * Site access levels, declared from None up to Master.
 */
enum class ZmjSiteLevel {
    None, Guest,
    Vip, SuperVip,
    Admin, Master
}
