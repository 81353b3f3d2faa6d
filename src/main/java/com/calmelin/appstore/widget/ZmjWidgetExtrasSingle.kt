/*
 * Declares three fixed enum constants with no fields or methods of their own.
 */
package com.calmelin.appstore.widget

enum class ZmjWidgetExtrasSingle {
    /**
     * 任务函数
     */
    JobFunction,
    /**
     * 任务图片文件名称
     */
    JobImgName,
    /**
     * 配置模型
     */
    ConfigModel
}
