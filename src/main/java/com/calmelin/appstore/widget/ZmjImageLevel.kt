package com.calmelin.appstore.widget

/** 图片的版权等级。 */
enum class ZmjImageLevel {
    /** 无版权 */
    None,
    /** 游客可浏览 */
    Guest,
    /** 会员可浏览 */
    Vip,
    /** 永久会员可浏览 */
    SuperVip,
}
