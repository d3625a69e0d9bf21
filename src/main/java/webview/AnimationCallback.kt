package webview

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

/**
 * Animation callback that restarts the given drawable one second after it is notified.
 * @param animatedDrawable Drawable object that is able to animate.
 */
class AnimationCallback(private val animatedDrawable: Drawable) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable) {
        Handler().postDelayed({ startAnimatedDrawable(animatedDrawable) }, 1000)
    }

    companion object {
        /**
         * Starts Drawable object that can be used to animate.
         * @param animatedDrawable Drawable object.
         */
        private fun startAnimatedDrawable(animatedDrawable: Drawable) {
            (animatedDrawable as Animatable).start()
        }
    }
}
