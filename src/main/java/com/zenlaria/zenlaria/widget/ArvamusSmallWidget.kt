package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.SmallWidgetBase

class ArvamusSmallWidget : SmallWidgetBase(
        WidgetSectionIds.WIDGET_SECTION_ID_ARVAMUS,  // Arvamus section Id
        R.drawable.widget_logo  // Logo icon to use for the widget
)
