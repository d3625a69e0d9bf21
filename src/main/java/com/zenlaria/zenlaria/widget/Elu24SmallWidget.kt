package com.zenlaria.zenlaria.widget

import com.zenlaria.Zenlaria.R
import webview.WidgetSectionIds
import widget.Elu24SmallWidgetBase

class Elu24SmallWidget : Elu24SmallWidgetBase(
        WidgetSectionIds.WIDGET_SECTION_ID_ELU24,  // Elu24 section Id
        R.drawable.widget_logo_elu24  // Elu24 logo icon to use for the widget
)
