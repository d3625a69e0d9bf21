// Stand-in for Facebook login: a result fails with an "error" extra, succeeds if OK with an "access_token" one, else cancels.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken)

object LoginManager {
    private const val REQUEST_CODE = 64206

    fun getInstance() = this

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.callback = callback@{ requestCode, resultCode, data ->
            if (requestCode != REQUEST_CODE) return@callback false
            val error = data?.getStringExtra("error")
            val token = data?.getStringExtra("access_token")
            when {
                error != null -> callback.onError(FacebookException(error))
                resultCode == Activity.RESULT_OK && token != null -> callback.onSuccess(LoginResult(AccessToken(token)))
                else -> callback.onCancel()
            }
            true
        }
    }

    /**
     * Ignores permissions and starts a bare intent; the SDK opens its own login screen.
     */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) =
        activity.startActivityForResult(Intent("com.facebook.login.LOGIN"), REQUEST_CODE)

    fun logOut() = AccessToken.setCurrentAccessToken(null)
}
