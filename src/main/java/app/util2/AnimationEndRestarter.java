/*
 * Restarts an animated vector drawable each time its animation ends, so it loops until the
 * callback is removed.
 */
package app.util2;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

final class AnimationEndRestarter extends Animatable2.AnimationCallback {
    public AnimationEndRestarter() {
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        // A null drawable fails the instanceof test too, so non-vector and null drawables are
        // ignored.
        AnimatedVectorDrawable av = drawable instanceof AnimatedVectorDrawable ? (AnimatedVectorDrawable) drawable : null;
        if (av != null) av.start();
    }
}
