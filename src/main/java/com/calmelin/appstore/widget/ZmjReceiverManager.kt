package com.calmelin.appstore.widget

class ZmjReceiverManager {

    private val receivers = arrayListOf<BMSysMessageReceiver>()

    fun getReceiver(id: Int): BMSysMessageReceiver? {
        return receivers.firstOrNull { x -> x.widgetId == id }
    }

    /**
     * Reuses an existing receiver for the id, so each widget id gets at most one.
     */
    fun newReceiver(id: Int): BMSysMessageReceiver {
        var receiver = receivers.firstOrNull { x -> x.widgetId == id }
        if (receiver == null) {
            receiver = BMSysMessageReceiver()
            receiver.widgetId = id
            receivers.add(receiver)
        }
        return receiver
    }

    /**
     * Forgets the receiver of this id once it is unregistered, so a later call doesn't unregister it
     * again.
     */
    fun removeReceiver(id: Int) {
        receivers.removeAll { x -> x.widgetId == id }
    }

    /**
     * True if any registered receiver reports the screen off; false when none are registered.
     */
    fun isScreenOff(): Boolean {
        return receivers.any { x -> x.isScreenOff }
    }
}
