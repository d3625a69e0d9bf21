package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.LargeWidgetBase

class ArvamusLargeWidget : LargeWidgetBase(
      WidgetSectionIds.WIDGET_SECTION_ID_ARVAMUS,  // Arvamus section Id
      R.drawable.widget_logo,  // Logo icon to use for the widget
      R.color.colorPrimary,  // Brand color
      "https://arvamus.newsportal.example/latest",  // Section specific URL loaded when the widget is pressed
      R.string.widget_latest_news_arvamus //  Localized 'Latest arvamus news' string
)
