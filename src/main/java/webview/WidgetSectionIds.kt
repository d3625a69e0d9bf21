/*
 * Holds five fixed integer section IDs as compile-time constants.
 */
package webview

object WidgetSectionIds {
    const val WIDGET_SECTION_ID_ZENLARIA = 1
    const val WIDGET_SECTION_ID_ARVAMUS = 2
    const val WIDGET_SECTION_ID_ELU24 = 3
    const val WIDGET_SECTION_ID_MAJANDUS = 4
    const val WIDGET_SECTION_ID_SPORT = 5
}
