package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.MajandusLargeWidgetBase

class MajandusLargeWidget : MajandusLargeWidgetBase(
      WidgetSectionIds.WIDGET_SECTION_ID_MAJANDUS,  // Majandus section Id
      R.drawable.widget_logo,  // Logo icon to use for the widget
      R.color.colorPrimaryMajandus,  // Brand color
      "https://majandus.newsportal.example/latest",  // Section specific URL loaded when the widget is pressed
      R.string.widget_latest_news_majandus //  Localized 'Latest majandus news' string
)
