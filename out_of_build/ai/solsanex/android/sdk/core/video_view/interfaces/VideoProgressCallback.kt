/*
 * Reports playback position: tracked progress with duration, user-flagged position changes, and
 * touch start and stop.
 */
package ai.solsanex.android.sdk.core.video_view.interfaces

interface VideoProgressCallback {
    fun onTrackProgress(currentPosition: Int, duration: Int)
    fun onProgressChanged(currentPosition: Int, fromUser: Boolean)
    fun onStartTrackingTouch(currentPosition: Int)
    fun onStopTrackingTouch(currentPosition: Int)
}
