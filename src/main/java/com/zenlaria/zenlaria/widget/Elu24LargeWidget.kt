package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.Elu24LargeWidgetBase

class Elu24LargeWidget : Elu24LargeWidgetBase(
      WidgetSectionIds.WIDGET_SECTION_ID_ELU24,  // Elu24 section Id
      R.drawable.widget_logo_elu24,  // Elu24 logo icon to use for the widget
      R.color.colorPrimaryElu24,  // Brand color
      "https://elu24.newsportal.example/latest",  // Section specific URL loaded when the widget is pressed
      R.string.widget_latest_news_elu24 //  Localized 'Latest elu24 news' string
)
