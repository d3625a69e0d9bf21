// Stand-in for the AppsFlyer SDK (ads attribution): keeps the dev key it was given.
package com.appsflyer

import android.content.Context

object AppsFlyerLib {
    var devKey: String? = null

    fun getInstance() = this

    fun init(devKey: String, listener: Any?, context: Context) = apply { this.devKey = devKey }
}
