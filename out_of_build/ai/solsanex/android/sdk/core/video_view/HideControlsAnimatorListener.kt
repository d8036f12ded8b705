/*
 * Resets a view's vertical offset to zero when the animator it listens to ends.
 */
package ai.solsanex.android.sdk.core.video_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideControlsAnimatorListener(
    private val subViewParent: View,
): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        subViewParent.translationY = 0f
    }
}
