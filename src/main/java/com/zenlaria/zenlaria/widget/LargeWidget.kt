package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.MainLargeWidgetBase

class LargeWidget : MainLargeWidgetBase(
      WidgetSectionIds.WIDGET_SECTION_ID_ZENLARIA,  // Main section Id
      R.drawable.widget_logo,  // Logo icon to use for the widget
      R.color.colorPrimary,  // Brand color
      "https://www.newsportal.example/latest",  // Section specific URL loaded when the widget is pressed
      R.string.widget_latest_news //  Localized 'Latest news' string
)
