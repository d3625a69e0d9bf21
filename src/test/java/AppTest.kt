/*
 * Robolectric tests that drive the activity and widgets through their Android callbacks and check
 * what the WebView loaded or posted. PostingWebView, installed by WebViewActivityTest, records
 * postUrl calls in posted and setWebContentsDebuggingEnabled in debugging. The sign-in flows are
 * driven by answering the last started activity, and the stubbed SDKs turn the result extras into
 * tokens, errors or cancels. Start is a runner that launches the screen with the url system
 * property as intent data and prints the URL it loaded.
 */
import android.app.Activity.*
import android.appwidget.*
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.*
import android.net.Uri
import android.os.*
import android.view.View
import android.view.View.*
import android.webkit.*
import android.widget.*
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appsflyer.AppsFlyerLib
import com.pushwoosh.Pushwoosh
import com.zenlaria.Zenlaria.R
import com.zenlaria.zenlaria.WebViewActivity
import com.zenlaria.zenlaria.widget.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import java.lang.reflect.Proxy
import java.time.Duration

const val ROOT = "https://www.newsportal.example"
const val SECURE = "https://secure.newsportal.example"
const val SPORT = "https://sport.newsportal.example/latest"
/**
 * Shared by all tests and never reset by the shadow, so a test that asserts it either clears it
 * first or overwrites it.
 */
var posted: String? = null
var debugging: Boolean? = null

@Implements(WebView::class)
class PostingWebView : ShadowWebView() {
    @Implementation
    protected fun postUrl(url: String, data: ByteArray) {
        // Records URL and body as one string instead of loading, so a test can compare the form
        // body.
        posted = "$url ${String(data)}"
    }

    companion object {
        /**
         * The real method is static, so the shadow needs a static implementation; methodName maps
         * this function to it.
         */
        @JvmStatic @Implementation(methodName = "setWebContentsDebuggingEnabled")
        fun debug(enabled: Boolean) { debugging = enabled }
    }
}

/** The start: prints what the screen loaded, with -Durl as the intent's data. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = WebViewActivityTest().launch(Intent(Intent.ACTION_MAIN, System.getProperty("url")?.let(Uri::parse))).get()
        println("Loaded: " + shadowOf(activity.webView).lastLoadedUrl)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostingWebView::class])
class WebViewActivityTest {
    /**
     * setup() runs create, start, resume and visible, so onCreate's first load has happened before
     * a test reads the activity.
     */
    fun launch(intent: Intent = Intent()) = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
    /**
     * Advances the main looper, running postDelayed tasks and animations due within ms.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private val WebViewActivity.shadow get() = shadowOf(webView)
    /**
     * Simulates a clean load: onPageStarted sets loadSucceeded, so onPageFinished then loads
     * pendingUrl or hides the loading view.
     */
    private fun WebViewActivity.pageLoads() = shadow.webViewClient.run { onPageStarted(webView, ROOT, null); onPageFinished(webView, ROOT) }
    /**
     * Takes the latest activity started for a result and feeds code and data back, reaching the
     * launchers or onActivityResult. It fails with an exception if nothing was started.
     */
    private fun WebViewActivity.answer(code: Int, data: Intent?) = shadowOf(this).run { receiveResult(nextStartedActivityForResult.intent, code, data) }

    @Test
    fun startInitsAppsFlyerRegistersForPushAndLoadsRootUrl() = with(launch().get()) {
        assertEquals("newsportal-dev-key", AppsFlyerLib.devKey)
        assertTrue(Pushwoosh.registered)
        assertEquals(ROOT, shadow.lastLoadedUrl)
        assertEquals(false, debugging)
        assertSame(this, shadow.getJavascriptInterface("PmWebView"))
        // Without the Play Services package, hasGoogleServices is false, so the suffix comes
        // before the fixed version.
        assertTrue(webView.settings.userAgentString.startsWith("ZenlariaApp-No-Google-Services/5.5.3 "))
    }

    @Test
    fun widgetUrlLoadsWithProgressThenLoadingHidesAndPullReloads() = with(launch(Intent().setData(Uri.parse(SPORT))).get()) {
        assertEquals(SPORT, shadow.lastLoadedUrl)
        // 100 % 100 is 0, so the bar hides.
        shadow.webChromeClient.onProgressChanged(webView, 100)
        assertEquals(GONE, progressBar.visibility)
        pageLoads()
        // Gives the fade-out time to finish, and its end action sets GONE.
        idle(1000)
        assertEquals(GONE, loadingView.visibility)
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private field
        // and fires it as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, shadow.reloadInvocations)
    }

    @Test
    fun mainFrameErrorShowsAnimatedErrorViewAndTryAgainReloads() = with(launch().get()) {
        val image = errorImage.drawable as AnimatedVectorDrawable
        image.forceAnimationOnUI()
        var runs = 0
        image.registerAnimationCallback(object : Animatable2.AnimationCallback() { override fun onAnimationStart(drawable: Drawable) { runs++ } })
        val error = object : WebResourceError() { override fun getErrorCode() = 0; override fun getDescription() = "" }
        // The sub-frame error must leave the error view hidden. The main-frame one shows it once
        // the 500 ms delay has passed.
        for (mainFrame in listOf(false, true)) {
            val type = WebResourceRequest::class.java
            // The proxy answers every call with mainFrame, so isForMainFrame returns it.
            val request = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> mainFrame } as WebResourceRequest
            shadow.webViewClient.onReceivedError(webView, request, error)
            idle(1000)
            assertEquals(mainFrame, errorView.visibility == VISIBLE)
        }
        // The nested 300 ms task removed the loading view once the error showed.
        assertEquals(GONE, loadingView.visibility)
        assertEquals(1, runs)
        // More idle time must start the animation again.
        idle(1000)
        assertTrue(runs > 1)
        // The click shows loading at once, hides the error at 250 ms and reloads at 1500 ms, and
        // 2000 ms covers all three.
        tryAgainButton.performClick()
        idle(2000)
        assertEquals(GONE, errorView.visibility)
        assertEquals(VISIBLE, loadingView.visibility)
        assertEquals(1, shadow.reloadInvocations)
    }

    @Test
    fun portalLinksStayOtherLinksAndPopupsAreHandedOn() = with(launch().get()) {
        // A subdomain of the root domain stays in the WebView.
        assertFalse(shadow.webViewClient.shouldOverrideUrlLoading(webView, "http://elu24.newsportal.example/a"))
        assertNull(shadowOf(this).nextStartedActivity)
        // badnewsportal.example ends with newsportal.example but not with .newsportal.example, so
        // it goes to a viewing activity.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, "https://badnewsportal.example/"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(this).nextStartedActivity.action)
        val transport = webView.WebViewTransport()
        // The popup's client must pass its link to the main WebView rather than load it itself.
        shadow.webChromeClient.onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        shadowOf(transport.webView).webViewClient.shouldOverrideUrlLoading(transport.webView, SPORT)
        assertEquals(SPORT, shadow.lastLoadedUrl)
    }

    @Test
    fun chosenFileReachesCallbackAndCancelHandsNull() = with(launch().get()) {
        val file = Uri.parse("content://files/1")
        val chosen = mutableListOf<List<Uri>?>()
        for ((code, data) in listOf(RESULT_OK to Intent().setData(file), RESULT_CANCELED to null)) {
            // Each round registers a fresh callback, which records the chosen URIs as a list, or
            // null.
            shadow.webChromeClient.onShowFileChooser(webView, { chosen += it?.toList() }, null)
            val request = shadowOf(this).lastRequestedPermission
            // IntArray(3) is all zeros, which means every permission was granted.
            onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3))
            answer(code, data)
        }
        assertEquals(listOf(listOf(file), null), chosen)
        // The launcher clears filePathCallback after each answer.
        assertNull(filePathCallback)
    }

    @Test
    fun googleSignInPostsTokenThenLoadsReturnUrlAndLogsFailure() {
        // Relies on an installed Play Services package making hasGoogleServices true, so the
        // sign-in client exists.
        val gms = PackageInfo().apply { packageName = "com.google.android.gms" }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(gms)
        with(launch().get()) {
            assertFalse(webView.settings.userAgentString.contains("No-Google-Services"))
            googleLogin(SPORT)
            // The + in the token must arrive form-encoded as %2B.
            answer(RESULT_OK, Intent().putExtra("idToken", "g+1"))
            assertEquals("$SECURE/googleapi/tokenLogin token=g%2B1", posted)
            // The finished token-login page triggers the load of the pending return URL.
            pageLoads()
            assertEquals(SPORT, shadow.lastLoadedUrl)
            googleLogin(SPORT)
            // Without idToken the stub fails with status 12501, which the handler logs.
            answer(RESULT_CANCELED, null)
            assertTrue(ShadowLog.getLogsForTag(logTag).any { it.msg.endsWith("Failed with code: 12501") })
        }
    }

    @Test
    fun facebookLoginRetriesOnErrorIgnoresCancelAndPostsToken() = with(launch().get()) {
        posted = null
        facebookLogin(SPORT)
        // The error extra triggers onError, which starts login again. The second answer cancels
        // that retry.
        answer(RESULT_CANCELED, Intent().putExtra("error", "denied"))
        answer(RESULT_CANCELED, null)
        // Nothing else was started and no token was posted.
        assertNull(shadowOf(this).nextStartedActivityForResult)
        assertNull(posted)
        facebookLogin(SPORT)
        answer(RESULT_OK, Intent().putExtra("access_token", "fb"))
        assertEquals("$SECURE/facebookapi/tokenLogin token=fb", posted)
    }

    @Test
    fun pushOpensUrlOrArticleAtStartAndWhenOpen() {
        fun push(json: String) = Intent().putExtra("PUSH_RECEIVE_EVENT", json)
        // A push carrying a url loads it instead of the root URL.
        assertEquals(SPORT, launch(push("{\"url\":\"$SPORT\"}")).get().shadow.lastLoadedUrl)
        // Invalid JSON leaves the push unhandled, so onCreate loads the root URL.
        val controller = launch(push("not json"))
        assertEquals(ROOT, controller.get().shadow.lastLoadedUrl)
        // articleId is a JSON number here; getString turns it into 42, and onNewIntent loads the
        // article path.
        controller.newIntent(push("{\"articleId\":42}"))
        assertEquals("$ROOT/articles/42", controller.get().shadow.lastLoadedUrl)
    }
}

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Places a widget, checks its logo and optional colour, taps it and checks the opened activity
     * and its data; a null url means no data.
     */
    private fun place(provider: Class<out AppWidgetProvider>, logo: Int, color: Int?, url: String?): View {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val view = manager.getViewFor(manager.createWidget(provider, R.layout.widget_small))
        assertEquals(logo, shadowOf(view.findViewById<ImageView>(R.id.widgetLogo).drawable).createdFromResId)
        color?.let { assertEquals(app.getColor(it), (view.background as ColorDrawable).color) }
        view.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        assertEquals(url, opened.dataString)
        return view
    }

    @Test
    fun manifestRegistersAllElevenWidgetsAndSmallOneShowsItsLogoAndOpensTheScreen() {
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
        // All eleven widget providers must answer the update broadcast.
        assertEquals(11, app.packageManager.queryBroadcastReceivers(update, 0).size)
        place(Elu24SmallWidget::class.java, R.drawable.widget_logo_elu24, null, null)
    }

    @Test
    fun mediumWidgetShowsLogoOnBrandColourAndOpensItsSection() {
        place(MediumWidget::class.java, R.drawable.widget_logo, R.color.colorPrimary, "$ROOT/latest")
    }

    @Test
    fun largeWidgetShowsTitleOnBrandColourAndOpensItsSection() {
        val view = place(SportLargeWidget::class.java, R.drawable.widget_logo, R.color.colorPrimarySport, SPORT)
        assertEquals("Latest sport news", view.findViewById<TextView>(R.id.widgetTitle).text)
    }
}
