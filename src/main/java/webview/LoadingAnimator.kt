/*
 * Fades a view in from transparent, or fades it out and then removes it from layout.
 */
package webview

import android.view.View

object LoadingAnimator {
    fun show(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f)
    }

    fun hide(view: View) {
        view.animate().alpha(0f).withEndAction { view.visibility = View.GONE }
    }
}
