/*
 * Sort keys for picture search; searchPicture sends the ordinal, so order matters.
 */
package com.calmelin.appstore.lib

enum class ZmjImageOrder
{
    UpdateTime, //资源更新时间
    VisitTime,  //访问时间
    Rate
}
