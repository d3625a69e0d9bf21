package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.MajandusSmallWidgetBase

class MajandusSmallWidget : MajandusSmallWidgetBase(
        WidgetSectionIds.WIDGET_SECTION_ID_MAJANDUS,  // Majandus section Id
        R.drawable.widget_logo  // Logo icon to use for the widget
)
