package com.calmelin.appstore.widget

/**
 * [JobService]某一次运行需要的数据封装类，包括唯一ID、延时、最大等待时间、是否需要网络等
 */
class BMWidgetJobData(
    val jid: BMWidgetJobId,                     // 该单次作业标识
    val delay: Long = 0L,                       // 延时阈值，在端阈值传入时长后运行，必须在maxTime之前
    val maxTime: Long = 0L,                     // 最大等待时间，超过该时间强制运行一次
    val netWork: Boolean = false,               // 是否需要联网才能执行
    val atIdle: Boolean = true                    // 手机空闲时才触发
)
