package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.MediumWidgetBase

class MediumWidget : MediumWidgetBase(
      WidgetSectionIds.WIDGET_SECTION_ID_ZENLARIA,  // Main section Id
      "https://www.newsportal.example/latest",  // Section specific URL loaded when the widget is pressed
      R.drawable.widget_logo,  // Logo icon to use for the widget
      R.color.colorPrimary
)
