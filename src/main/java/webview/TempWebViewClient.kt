package webview

import android.net.Uri
import android.os.Handler
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenlaria.zenlaria.WebViewActivity

/**
 * This class overrides WebViewClient.
 * Only purpose of this class is to handle redirection URLs on WebView that is opened on another WebView .
 * @param activity WebviewActivity instance.
 * @param tempWebView WebView that is opened on another WebView.
 */
class TempWebViewClient(private val activity: WebViewActivity, private val tempWebView: WebView) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.i(activity.logTag, "onCreateWindow -> WebView -> shouldOverrideUrlLoading | URL: " + url)
        if(url == null){
            return true
        }

        val uri = Uri.parse(url)
        if (!activity.handleUrl(uri)) {
            activity.webView.loadUrl(uri.toString())
        }

        Handler().postDelayed({
            destroyWebView(tempWebView)
        }, 100)

        return true
    }

    companion object {
        /**
         * Destroys a WebView instance safely.
         * @param tempWebView WebView instance.
         */
        private fun destroyWebView(tempWebView: WebView) {
            tempWebView.destroy()
        }
    }

}
