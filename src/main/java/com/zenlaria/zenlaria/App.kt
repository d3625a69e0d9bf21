/*
 * Application subclass whose startup runs the base class setup, then initializes the AppsFlyer SDK
 * with a dev key from string resources.
 */
package com.zenlaria.zenlaria

import com.appsflyer.AppsFlyerLib
import com.zenlaria.Zenlaria.R
import webview.NewsNotificationService
import webview.NewsApplication

class App : NewsApplication() {

    lateinit var newsNotificationService: NewsNotificationService

    override fun onCreate() {
        super.onCreate()

        // Passing null as the listener registers no conversion-data callback.
        AppsFlyerLib.getInstance().init(
            getString(R.string.appsflyer_dev_key), null, this)
    }
}
