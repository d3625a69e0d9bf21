package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.SportSmallWidgetBase

class SportSmallWidget : SportSmallWidgetBase(
        WidgetSectionIds.WIDGET_SECTION_ID_SPORT,  // Sport section Id
        R.drawable.widget_logo  // Logo icon to use for the widget
)
