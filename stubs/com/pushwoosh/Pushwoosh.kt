// Stand-in for the Pushwoosh SDK (push service): records that the app registered.
package com.pushwoosh

object Pushwoosh {
    var registered = false

    fun getInstance() = this

    fun registerForPushNotifications() {
        registered = true
    }
}
