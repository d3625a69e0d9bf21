/*
 * Extension functions that set up the activity and handle its events through its public fields.
 * configureWebView enables JavaScript, cookies, popups and a custom user agent, exposes the
 * activity to pages as PmWebView, and installs clients for loads, errors, popups, progress and
 * file choosing. Google and Facebook sign-in end the same way: they show the loading view, move
 * loginReturnUrl into pendingUrl, and POST the token as a form body to the secure URL.
 * onPageFinished then loads the pending URL. handlePushIntent turns a push payload into a load,
 * and the error and try-again paths time their fades with delayed Handler posts.
 */
package webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.zenlaria.Zenlaria.R
import com.zenlaria.zenlaria.WebViewActivity
import com.pushwoosh.Pushwoosh
import java.net.URLEncoder
import java.util.Arrays

/**
 * Check if Google Play Services are available.
 * @param context Context object used for getting GoogleApiAvailability instance.
 * @return True if Google Play Services are available.
 */
fun hasGoogleServices(context: Context): Boolean{
    // Only SUCCESS counts. Any other status, including ones that need an update, is treated as
    // missing services.
    val googleAPI = GoogleApiAvailability.getInstance()
    val result = googleAPI.isGooglePlayServicesAvailable(context)
    return result == ConnectionResult.SUCCESS
}

/**
 * Requested together, with request code 200, before the file chooser opens on Android 6 and later.
 */
val requiredPermissions =  arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

/**
 * Opens the URL or article delivered with a push notification and clears the intent data.
 * @return True if the push payload was handled.
 */
fun WebViewActivity.handlePushIntent(intent: Intent?): Boolean {

    // Stays false when the extra is missing or the JSON fails to parse.
    var handled = false
    intent?.let {
        if (it.hasExtra("PUSH_RECEIVE_EVENT")) {
            // An extra that holds null returns at once, so the intent data is left as it is.
            val pushStr = it.extras!!.getString("PUSH_RECEIVE_EVENT") ?: return false
            try {
                val push = PushPayload(pushStr)
                // url wins over articleId. With neither present nothing loads, yet handled still
                // becomes true, so onCreate skips its default load.
                when {
                    push.url != null && push.url.isNotEmpty() -> {
                        pushUrl = push.url
                        webView.loadUrl(push.url)
                    }
                    push.articleId != null && push.articleId.isNotEmpty() -> {
                        pushArticleId = push.articleId
                        webView.loadUrl(getString(R.string.root_url) + "/articles/" + push.articleId)
                    }
                }
                handled = true
            } catch (e: Exception) {
                // Parse errors are only printed, and handled stays false.
                e.printStackTrace()
            }
            // Works on the activity's own intent, not the parameter. Inside onNewIntent that is
            // still the launch intent. It runs whether or not parsing succeeded.
            this.intent.data = null
            this.intent = this.intent
        }
    }

    return handled
}

/**
 * Sets the Google Sign-In Client, so that the user can login with their Google account.
 * It is assigned to googleSignInClient -property.
 */
fun WebViewActivity.configureGoogleSignIn() {
    // Configure sign-in to request the user's ID, email address, and basic profile. ID and
    // basic profile are included in DEFAULT_SIGN_IN.

    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.pm_google_oauth_client_id))
            .requestProfile()
            .requestEmail()
            .build()


    // Build a GoogleSignInClient with the options specified by gso.
    googleSignInClient = GoogleSignIn.getClient(this, gso)
}


/**
 * Registers through the Pushwoosh singleton, so it needs no activity.
 */
fun registerForPush() {
    Pushwoosh.getInstance().registerForPushNotifications()
}

fun WebViewActivity.configureTryAgainButton() {
    // Timeline after a click: the loading view fades in at once, the error view fades out at 250
    // ms and its animation stops, and the page reloads at 1500 ms.
    tryAgainButton.setOnClickListener {

        LoadingAnimator.show(loadingView)

        Handler().postDelayed({
            LoadingAnimator.hide(errorView)
            // Removes the callbacks registered in onReceivedError before stopping. The cast
            // requires the error image to be Animatable.
            errorImage.drawable.let { drawable ->
                AnimatedVectorDrawableCompat.clearAnimationCallbacks(drawable)
                (drawable as Animatable).stop()
            }
        }, 250)


        Handler().postDelayed({
            webView.reload()
        }, 1500)
    }
}

/**
 * Sets up the WebView settings, cookies, JavaScript interface and the clients handling
 * page loading, errors, new windows, progress and file chooser requests.
 */
@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
fun WebViewActivity.configureWebView() {
    // Popups need both javaScriptCanOpenWindowsAutomatically and multiple-window support. With
    // both set, window.open reaches onCreateWindow instead of replacing the current page.
    webView.settings.javaScriptEnabled = true
    webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    webView.settings.domStorageEnabled = true
    webView.settings.useWideViewPort = true
    webView.settings.loadWithOverviewMode = true
    // Compatibility mode lets some insecure subresources load on HTTPS pages.
    webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    webView.settings.javaScriptCanOpenWindowsAutomatically = true
    webView.settings.setSupportMultipleWindows(true)
    // setUserAgent replaces the whole user agent string.
    webView.setUserAgent()
    webView.settings.builtInZoomControls = true
    webView.settings.displayZoomControls = false
    // The bitwise and is non-zero only for debuggable builds, so remote debugging is on only
    // there.
    WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
    CookieManager.getInstance().setAcceptCookie(true)
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    // Makes googleLogin and facebookLogin, the activity's @JavascriptInterface methods, callable
    // from page scripts as window.PmWebView.
    webView.addJavascriptInterface(this, "PmWebView")
    webView.webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.i(logTag, "onPageFinished")
            // Stops the pull-to-refresh spinner on every finished load, including failed ones.
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            // After a main-frame error loadSucceeded is false, so the loading view is left to the
            // error handler. Otherwise a sign-in's pendingUrl is loaded once after the token POST
            // page finishes. The ?: hides the loading view only when there is no pending URL,
            // because let otherwise yields Unit.
            if (loadSucceeded) {
                // Load the URL waiting for this page to finish, otherwise hide the loading view
                pendingUrl?.let {
                    webView.loadUrl(it)
                    pendingUrl = null
                } ?: LoadingAnimator.hide(loadingView)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i(logTag, "onPageStarted")
            // Reset on each start, so an earlier error does not stop this page from hiding the
            // loading view. An error that follows sets it back to false before onPageFinished.
            loadSucceeded = true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Sub-resource errors, such as a missing image, are ignored. Only failures of the main
            // document show the error view.
            if (error != null && request != null && request.isForMainFrame) {
                loadSucceeded = false
                // After 500 ms the error view fades in and its drawable starts animating with an
                // AnimationCallback. Another 300 ms later the loading view is removed outright,
                // without a fade.
                Handler().postDelayed({
                    LoadingAnimator.show(errorView)
                    val drawable = errorImage.drawable
                    (drawable as Animatable).start()
                    AnimatedVectorDrawableCompat.registerAnimationCallback(drawable, AnimationCallback(drawable))
                    Handler().postDelayed({
                        loadingView.visibility = View.GONE
                    }, 300)
                }, 500)
            }
        }

        // A null URL is left to the WebView. Otherwise handleUrl decides, and true means the link
        // went to another app.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i(logTag, "shouldOverrideUrlLoading")
            if (url == null) {
                return false
            }
            val uri = Uri.parse(url)
            return handleUrl(uri)
        }
    }
    webView.webChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            if (view != null && resultMsg != null) {
                // The popup is a separate WebView that is never added to the layout. Its
                // TempWebViewClient receives both the activity and the popup view.
                val tempWebView = WebView(baseContext)
                tempWebView.settings.javaScriptEnabled = true
                tempWebView.settings.setSupportMultipleWindows(true)
                tempWebView.webViewClient = TempWebViewClient(this@configureWebView, tempWebView)
                // Returning the new view through the transport and sending the message completes
                // window.open. Returning true claims the popup.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = tempWebView
                resultMsg.sendToTarget()
                return true
            }
            // Without a view or a message the popup is refused.
            return false
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            progressBar.progress = newProgress
            // Hidden at 0 and at 100, since 0 % 100 and 100 % 100 are both 0, and visible in
            // between.
            progressBar.visibility = if (newProgress % 100 == 0) View.GONE else View.VISIBLE
        }

        override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: FileChooserParams?): Boolean {
            Log.i(logTag, "onShowFileChooser")
            // Kept until the chooser answers. The fileChooser launcher delivers the result and
            // then clears it.
            filePathCallback = callback
            // From Android 6 on, permissions are requested first and onRequestPermissionsResult
            // opens the chooser. Older versions open it at once. Returning true tells the WebView
            // the callback will be answered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(requiredPermissions, 200)
            } else {
                openFileChooser()
            }
            return true
        }
    }
}

/**
 * Posts the Google ID token to the token login endpoint.
 */
fun WebViewActivity.handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
    Log.i(logTag, "handleGoogleSignInResult start.")
    try {
        // getResult throws the failed task's ApiException, which is caught below.
        val account = task.getResult(ApiException::class.java)
        val idToken = account?.idToken
        Log.i(logTag, "handleGoogleSignInResult: Received ID token.")
        LoadingAnimator.show(loadingView)
        // Form encoding: a token g+1 is sent as token=g%2B1.
        val postData = "token=" + URLEncoder.encode(idToken, "UTF-8")
        // The return URL, or the root URL, loads after the POST's page finishes. Clearing
        // loginReturnUrl keeps it from carrying over to a later login.
        pendingUrl = loginReturnUrl ?: getString(R.string.root_url)
        loginReturnUrl = null
        webView.postUrl(getString(R.string.secure_url) + "/googleapi/tokenLogin", postData.toByteArray(Charsets.UTF_8))
    } catch (e: ApiException) {
        // The failure path only logs. The loading view was never shown, so the current page stays
        // as it is.
        Log.w(logTag, "handleGoogleSignInResult: Failed with code: " + e.statusCode)
    }
}

/**
 * Registers the Facebook login callback, which posts the received token to the token login endpoint.
 */
fun WebViewActivity.configureFacebookLogin() {
    LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
        override fun onError(error: FacebookException) {
            Log.d(logTag, "onError: Facebook login threw an error. Resetting access token.")
            // Each error clears the current token and starts a new login attempt.
            AccessToken.setCurrentAccessToken(null)
            LoginManager.getInstance().logInWithReadPermissions(this@configureFacebookLogin, Arrays.asList("email"))
        }

        override fun onSuccess(loginResult: LoginResult) {
            val token = loginResult.accessToken.token
            Log.d(logTag, "onSuccess: Facebook login successful.")
            // Same flow as Google sign-in but posted to /facebookapi/tokenLogin. Logging out of
            // the SDK right after means the next facebookLogin asks again.
            LoadingAnimator.show(loadingView)
            val postData = "token=" + URLEncoder.encode(token, "UTF-8")
            pendingUrl = loginReturnUrl ?: getString(R.string.root_url)
            loginReturnUrl = null
            webView.postUrl(getString(R.string.secure_url) + "/facebookapi/tokenLogin", postData.toByteArray(Charsets.UTF_8))
            LoginManager.getInstance().logOut()
        }

        override fun onCancel() {
            // Cancelling loads nothing and leaves loginReturnUrl set.
            Log.d(logTag, "onCancel: Facebook login cancelled.")
        }
    })
}

/**
 * Sets the custom user agent, marking devices without Google services.
 */
fun WebView.setUserAgent() {
    val userAgent = buildString {
        // apply makes getString and the hasGoogleServices check use the WebView's context.
        context.apply {
            append(getString(R.string.user_agent_custom))
            if (!hasGoogleServices(this)) {
                append("-No-Google-Services")
            }
        }
    }
    val defaultUserAgent = WebSettings.getDefaultUserAgent(context)
    // Example: a custom string A on a device without Play Services gives
    // A-No-Google-Services/5.5.3 followed by a space and the default agent.
    settings.userAgentString = "$userAgent/5.5.3 $defaultUserAgent"
}
