package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.SportLargeWidgetBase

class SportLargeWidget : SportLargeWidgetBase(
      WidgetSectionIds.WIDGET_SECTION_ID_SPORT,  // Sport section Id
      R.drawable.widget_logo,  // Logo icon to use for the widget
      R.color.colorPrimarySport,  // Brand color
      "https://sport.newsportal.example/latest",  // Section specific URL loaded when the widget is pressed
      R.string.widget_latest_news_sport //  Localized 'Latest sport news' string
)
