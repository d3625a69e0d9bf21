// Stand-in for Google sign-in: the result's "idToken" extra is the token; without one it fails with its "statusCode".
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInOptions(val serverClientId: String?) {
    class Builder(private var options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = apply { options = GoogleSignInOptions(serverClientId) }
        /**
         * requestProfile and requestEmail add nothing here, while the real builder adds those
         * scopes.
         */
        fun requestProfile() = this
        fun requestEmail() = this
        fun build() = options
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null)
    }
}

class GoogleSignInAccount(val idToken: String?)

class GoogleSignInClient(private val options: GoogleSignInOptions) {
    val signInIntent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", options.serverClientId)
}

object GoogleSignIn {
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(options)

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val idToken = data?.getStringExtra("idToken") ?: return Task(null, ApiException(data?.getIntExtra("statusCode", 12501) ?: 12501))
        return Task(GoogleSignInAccount(idToken), null)
    }
}
