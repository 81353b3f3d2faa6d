/*
 * Sort keys for resource search; searchResource sends the ordinal, so order matters.
 */
package com.calmelin.appstore.lib

enum class ZmjResourceOrder
{
    VisitTime,  //访问时间
    UpdateTime, //资源更新时间
    ResName,
    LongSize,
    Rate,
    DownTime,
    LastVis
}
