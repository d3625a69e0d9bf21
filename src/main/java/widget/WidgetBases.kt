/*
 * Builds home-screen widgets that open the activity when tapped. SmallWidgetBase.onUpdate does the
 * work for every size: it takes a layout from the overridable views(), sets the logo, and attaches
 * an intent whose data is url. The subclasses change only the layout, background colour, title and
 * url. The type aliases give these classes per-section names.
 */
package widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.zenlaria.Zenlaria.R
import com.zenlaria.zenlaria.WebViewActivity

open class SmallWidgetBase(private val sectionId: Int, private val logo: Int) : AppWidgetProvider() {
    /**
     * Null in the small widget, so its intent carries no data and the activity falls back to the
     * root URL.
     */
    protected open val url: String? = null

    protected open fun views(context: Context) = RemoteViews(context.packageName, R.layout.widget_small)

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = views(context)
        views.setImageViewResource(R.id.widgetLogo, logo)
        val intent = Intent(context, WebViewActivity::class.java).setData(url?.let(Uri::parse))
        // sectionId is the request code. One RemoteViews is applied to all ids, so every instance
        // of a provider opens the same URL.
        views.setOnClickPendingIntent(R.id.widgetRoot, PendingIntent.getActivity(context, sectionId, intent, PendingIntent.FLAG_IMMUTABLE))
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}

/**
 * Keeps the small layout and only paints its root with the colour resource.
 */
open class MediumWidgetBase(sectionId: Int, override val url: String, logo: Int, private val color: Int) : SmallWidgetBase(sectionId, logo) {
    override fun views(context: Context) = RemoteViews(context.packageName, R.layout.widget_small).apply {
        setInt(R.id.widgetRoot, "setBackgroundColor", context.getColor(color))
    }
}

/**
 * Uses the large layout and adds the title string resource.
 */
open class LargeWidgetBase(sectionId: Int, logo: Int, private val color: Int, override val url: String, private val title: Int) : SmallWidgetBase(sectionId, logo) {
    override fun views(context: Context) = RemoteViews(context.packageName, R.layout.widget_large).apply {
        setInt(R.id.widgetRoot, "setBackgroundColor", context.getColor(color))
        setTextViewText(R.id.widgetTitle, context.getString(title))
    }
}

typealias MainSmallWidgetBase = SmallWidgetBase
typealias Elu24SmallWidgetBase = SmallWidgetBase
typealias MajandusSmallWidgetBase = SmallWidgetBase
typealias SportSmallWidgetBase = SmallWidgetBase

typealias MainLargeWidgetBase = LargeWidgetBase
typealias Elu24LargeWidgetBase = LargeWidgetBase
typealias MajandusLargeWidgetBase = LargeWidgetBase
typealias SportLargeWidgetBase = LargeWidgetBase
