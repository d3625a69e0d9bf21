// Stand-in for the Facebook SDK's core classes.
package com.facebook

import android.content.Intent

class AccessToken(val token: String) {
    companion object {
        private var current: AccessToken? = null

        /**
         * Only sets a private field; the SDK also caches and broadcasts it.
         */
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)

class CallbackManager {
    internal var callback: ((Int, Int, Intent?) -> Boolean)? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = callback?.invoke(requestCode, resultCode, data) ?: false

    object Factory {
        fun create() = CallbackManager()
    }
}
