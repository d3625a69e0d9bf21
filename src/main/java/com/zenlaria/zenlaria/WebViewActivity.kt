/*
 * Hosts the news site in one WebView and bridges it to native sign-in, file picking, push and
 * external links. onCreate wires the views first, then calls the setup extensions from the webview
 * package, and finally loads a push target, the intent's URL or the root URL. The mutable fields
 * are state shared with those extensions. The login methods store loginReturnUrl, the sign-in
 * handlers move it into pendingUrl, and the page-finished handler loads it once. filePathCallback
 * waits for the chooser result. handleUrl decides which links leave the WebView.
 */
package com.zenlaria.zenlaria

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.*
import android.widget.*
import androidx.activity.ComponentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.*
import com.zenlaria.Zenlaria.R
import contract.IntentContract
import webview.*

class WebViewActivity : ComponentActivity() {
    val logTag = "WebViewActivity"
    val webView: WebView by lazy { findViewById(R.id.webView) }
    val swipeRefreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.swipeRefreshLayout) }
    val progressBar: ProgressBar by lazy { findViewById(R.id.progressBar) }
    val loadingView: View by lazy { findViewById(R.id.loadingView) }
    val errorView: View by lazy { findViewById(R.id.errorView) }
    val errorImage: ImageView by lazy { findViewById(R.id.errorImage) }
    val tryAgainButton: Button by lazy { findViewById(R.id.tryAgainButton) }
    // Set when a page starts and cleared by a main-frame error. onPageFinished only hides the
    // loading view or loads pendingUrl while it is true.
    var loadSucceeded = false
    var pendingUrl: String? = null
    var loginReturnUrl: String? = null
    var pushUrl: String? = null
    var pushArticleId: String? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var googleSignInClient: GoogleSignInClient? = null
    val facebookCallbackManager = CallbackManager.Factory.create()

    // Passes the picked URI to the page, or null on cancel or when there is no data. Clearing the
    // callback means it is answered once and not reused by a later chooser.
    private val fileChooser = registerForActivityResult(IntentContract()) { result ->
        filePathCallback?.onReceiveValue(if (result.resultCode == RESULT_OK) result.data?.data?.let { arrayOf(it) } else null)
        filePathCallback = null
    }
    private val googleSignIn = registerForActivityResult(IntentContract()) {
        handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(it.data))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        swipeRefreshLayout.setOnRefreshListener { webView.reload() }
        configureWebView()
        configureTryAgainButton()
        if (hasGoogleServices(this)) configureGoogleSignIn()
        configureFacebookLogin()
        registerForPush()
        // A handled push has already started its own load, so the intent's URL or the root URL is
        // loaded only when it was not handled.
        if (!handlePushIntent(intent)) webView.loadUrl(intent.data?.toString() ?: getString(R.string.root_url))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePushIntent(intent)
    }

    fun handleUrl(uri: Uri): Boolean {
        val domain = Uri.parse(getString(R.string.root_url)).host!!.removePrefix("www.")
        // Returning false lets the WebView load the link itself. Any other scheme or host is
        // handed to the system and reported as handled.
        if (uri.scheme in listOf("http", "https") && ".${uri.host}".endsWith(".$domain")) return false
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        return true
    }

    fun openFileChooser() {
        val content = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        fileChooser.launch(Intent.createChooser(content, null))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for request 200 opens the chooser, whatever the grant results are.
        if (requestCode == 200) openFileChooser()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Facebook login results come through this legacy callback rather than the registered
        // launchers, so they are passed to the callback manager here.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    // Page scripts call this as PmWebView.googleLogin on a non-UI thread, hence runOnUiThread.
    // Without a client (no Google services) no sign-in starts, but the return URL is still stored.
    @JavascriptInterface
    fun googleLogin(returnUrl: String?) {
        loginReturnUrl = returnUrl
        runOnUiThread { googleSignInClient?.let { googleSignIn.launch(it.signInIntent) } }
    }

    @JavascriptInterface
    fun facebookLogin(returnUrl: String?) {
        loginReturnUrl = returnUrl
        runOnUiThread { LoginManager.getInstance().logInWithReadPermissions(this, listOf("email")) }
    }
}
