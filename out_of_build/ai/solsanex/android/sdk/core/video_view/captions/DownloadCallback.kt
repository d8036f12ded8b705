/*
 * Receives the finished download's file, or the exception that ended it.
 */
package ai.solsanex.android.sdk.core.video_view.captions

import java.io.File

interface DownloadCallback {
    fun onDownload(file: File)
    fun onFail(e: Exception)
}
