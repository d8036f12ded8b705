/*
 * Lets a listener follow a video player's playback through several events: preparing, prepared,
 * started, paused, completion, errors, buffering percentage, and controls being shown or hidden.
 */
package ai.solsanex.android.sdk.core.video_view.interfaces

import ai.solsanex.android.sdk.core.video_view.SolsanexVideoPlayer

interface VideoCallback {
    fun onStarted(player: SolsanexVideoPlayer)
    fun onPaused(player: SolsanexVideoPlayer)
    fun onPreparing(player: SolsanexVideoPlayer)
    fun onPrepared(player: SolsanexVideoPlayer)
    fun onBuffering(percent: Int)
    fun onError(player: SolsanexVideoPlayer, e: Exception)
    fun onCompletion(player: SolsanexVideoPlayer)
    fun onToggleControls(player: SolsanexVideoPlayer, isShowing: Boolean)
}
