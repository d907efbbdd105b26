/*
 * Starts the drawable from its first frame. Each start with restartOnEnd registers another end
 * callback, and stopAnimation removes them all.
 */
package app.util2

import android.graphics.drawable.AnimatedVectorDrawable

fun AnimatedVectorDrawable.startAnimation(restartOnEnd: Boolean = true) {
    if (restartOnEnd) {
        registerAnimationCallback(AnimationEndRestarter())
    }
    reset()
    start()
}

fun AnimatedVectorDrawable.stopAnimation() {
    clearAnimationCallbacks()
    stop()
}
