/*
 * Applies a stored visibility to a view when the animator it listens to ends.
 */
package ai.solsanex.android.sdk.core.video_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ViewFadeAnimatorListener(
    private val view: View,
    private val viewVisibility: Int,
): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Runs only at the end, so the view keeps its earlier visibility while the animation
        // plays.
        view.visibility = viewVisibility
    }
}
