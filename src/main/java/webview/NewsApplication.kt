/*
 * Declares an open application class with no behaviour of its own.
 */
package webview

import android.app.Application

open class NewsApplication : Application()
