package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.MainSmallWidgetBase

class SmallWidget : MainSmallWidgetBase(
        WidgetSectionIds.WIDGET_SECTION_ID_ZENLARIA,  // Main section Id
        R.drawable.widget_logo  // Logo icon to use for the widget
)
