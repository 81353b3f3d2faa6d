package com.calmelin.appstore.lib

//资源类型: 游戏
const val ZmjResourceType_Game = 1

/**
 * Top-level constant, so every caller draws from this same character set.
 */
const val randomChars = "abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ012345789"
