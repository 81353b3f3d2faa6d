/*
 * Modes that choose how switchToNextImg moves through the image list.
 */
package com.calmelin.appstore.widget

enum class ZmjSwitchModel{
    RandomLocal,
    OrderLocal,
    RandomNet;
}
