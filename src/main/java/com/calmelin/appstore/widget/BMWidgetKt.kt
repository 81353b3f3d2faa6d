package com.calmelin.appstore.widget

/**
 * One process-wide instance, so every caller shares the same per-widget receivers.
 */
val receiverManager = ZmjReceiverManager()
