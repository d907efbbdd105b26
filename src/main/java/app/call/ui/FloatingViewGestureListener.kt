/*
 * Turns touch gestures on a minimized view into window positions, passed to
 * updateMinimizedPosition as (x, y, TOP|LEFT gravity). onDown stops any running fling and records
 * the offset from the finger to the view's corner inside the visible frame. onScroll places the
 * view at the finger plus that offset. A fast enough fling starts one FlingAnimation per axis, and
 * each animation frame reports the animated finger position plus the same offset. Scroll and fling
 * rely on the offset taken in the same gesture's onDown.
 */
package app.call.ui

import android.graphics.Rect
import android.util.Size
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import kotlin.math.abs

/**
 * Class that handles dragging the floating view when minimized.
 */
class FloatingViewGestureListener(
    private val v: View,
    private val onClick: () -> Boolean,
    private val minimizedSize: Size,
    private val updateMinimizedPosition: (Triple<Int, Int, Int>) -> Unit
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * These are reused buffers filled by getLocationOnScreen and getWindowVisibleDisplayFrame in
     * onDown.
     */
    private val viewLocation = IntArray(2)
    private val windowFrame = Rect()
    private var touchOffsetX: Float = 0.0f
    private var touchOffsetY: Float = 0.0f
    /**
     * These hold the animated raw finger coordinates, not view positions.
     */
    private val springX = FloatValueHolder()
    private val springY = FloatValueHolder()
    private val flingAnimationX = FlingAnimation(springX)
    private val flingAnimationY = FlingAnimation(springY)

    init {
        flingAnimationX.addUpdateListener(::onSpringXUpdate)
        flingAnimationY.addUpdateListener(::onSpringYUpdate)
    }

    /**
     * Both axis listeners call this, so one frame may report the position twice.
     */
    private fun updatePosition() =
        updateMinimizedPosition(
            Triple(
                (springX.value + touchOffsetX).toInt(),
                (springY.value + touchOffsetY).toInt(),
                Gravity.TOP or Gravity.LEFT
            )
        )

    /**
     * This overload takes three arguments, so one-argument calls elsewhere go to the constructor
     * callback.
     */
    private fun updateMinimizedPosition(
        flingAnimation: FlingAnimation,
        value: Float,
        velocity: Float
    ) {
        // Cancelling first lets a running fling restart from the new start value and velocity.
        flingAnimation.cancel()
        flingAnimation.setStartValue(value)
        flingAnimation.setStartVelocity(velocity)
        flingAnimation.start()
    }

    private fun onSpringXUpdate(animation: DynamicAnimation<*>, value: Float, velocity: Float) =
        updatePosition()

    private fun onSpringYUpdate(animation: DynamicAnimation<*>, value: Float, velocity: Float) =
        updatePosition()

    override fun onDown(e: MotionEvent): Boolean {
        flingAnimationX.cancel()
        flingAnimationY.cancel()

        v.getLocationOnScreen(viewLocation)
        v.getWindowVisibleDisplayFrame(windowFrame)
        // For example, a view at screen x 300 touched at rawX 320 with frame left 0 gives an
        // offset of -20, so a scroll to rawX 500 places it at 480.
        touchOffsetX = viewLocation[0] - e.rawX - windowFrame.left
        touchOffsetY = viewLocation[1] - e.rawY - windowFrame.top

        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Velocity in pixels per second is compared with the view size in pixels. For example, a
        // 100x150 view flung at (80, 120) is ignored, and the gesture is left unconsumed.
        if (abs(velocityX) < minimizedSize.width && abs(velocityY) < minimizedSize.height) {
            return false
        }

        // Starting from the raw finger position matches updatePosition, which adds the touch
        // offset.
        updateMinimizedPosition(flingAnimationX, e2.rawX, velocityX)
        updateMinimizedPosition(flingAnimationY, e2.rawY, velocityY)
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        updateMinimizedPosition(
            Triple(
                (e2.rawX + touchOffsetX).toInt(),
                (e2.rawY + touchOffsetY).toInt(),
                Gravity.TOP or Gravity.LEFT
            )
        )
        return true
    }

    /**
     * The callback's result decides whether the tap is consumed.
     */
    override fun onSingleTapUp(e: MotionEvent) = onClick()
}
