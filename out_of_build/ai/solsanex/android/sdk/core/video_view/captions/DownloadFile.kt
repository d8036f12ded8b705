package ai.solsanex.android.sdk.core.video_view.captions

import android.os.AsyncTask
import android.util.Log

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Downloads a URL into cacheDir and reports the file or the failure to the listener.
 */
class DownloadFile(
        private val cacheDir: File,
        private val listener: DownloadCallback?
) : AsyncTask<String, String, String>() {

    private lateinit var outputFile: File

    /**
     * Needs two arguments: the URL first, then the file name under cacheDir.
     */
    override fun doInBackground(vararg f_url: String): String? {
        var count: Int
        var input: BufferedInputStream? = null
        var output: FileOutputStream? = null
        try {
            val url = URL(f_url[0])
            val conection = url.openConnection()
            conection.connect()
            input = BufferedInputStream(
                    conection.inputStream, 8192
            )
            // Relative to cacheDir; an existing file with this name is truncated and overwritten.
            outputFile = File(cacheDir, f_url[1])
            output = FileOutputStream(
                    outputFile
            )
            val data = ByteArray(1024)

            var total: Long = 0

            count = input.read(data)
            // read() returns -1 only at end of stream.
            while (count != -1) {
                total += count.toLong()
                output.write(data, 0, count)
                count = input.read(data)
            }
            output.flush()

            output.close()
            input.close()
            // A non-null result tells onPostExecute that the whole file was written.
            return outputFile.path

        } catch (e: Exception) {
            Log.e("Error: ", e.message.toString())
            // This runs on the background thread, not the main thread.
            listener?.onFail(e)
        } finally {
            output?.close()
            input?.close()
        }
        return null
    }

    override fun onProgressUpdate(vararg progress: String) {}

    // doInBackground returns null after a failure, which onFail has already reported
    override fun onPostExecute(file_url: String?) {
        // Runs on the main thread after doInBackground returns; only a finished download is passed on.
        if (file_url != null) listener?.onDownload(outputFile)
    }

}
