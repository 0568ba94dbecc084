/*
 * Downloads one video to a local file on a background thread and resumes from bytes already on
 * disk with an HTTP Range request. It reports progress, completion or failure through the
 * listener. run prepares the target file and takes the resume offset from the cache record's file
 * length. It then streams the response in 8 KB chunks and compares the byte count with the
 * expected length. A failure makes run call itself again on the same thread, up to five times per
 * video id, and cancelDownload stops the copy at the next chunk.
 */
package com.mad.videovk.service.old

import android.content.Context
import android.util.SparseIntArray
import android.widget.Toast
import com.activeandroid.query.Select
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mad.videovk.R
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.event.BusEvents
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.orm.DownloadCacheORM
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.FileUtils
import com.mad.videovk.util.Utils
import com.mad.videovk.api.StatusLoader
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class CustomDownloadThread(
    private val context: Context,
    private val model: VKVideo,
    private val listener: DownloadListener
) :
    Thread() {
    /**
     * Cleared by cancelDownload, which is usually called from another thread; the copy loop checks
     * it after each read.
     */
    private var running: Boolean = true
    /**
     * Keyed by video id, so the retry count survives the nested run calls made by this instance.
     */
    private val retryCounts: SparseIntArray = SparseIntArray()
    /**
     * Time of the last progress report, which limits reports to at most one per second.
     */
    private var lastProgressTime: Long = System.currentTimeMillis()

    /**
     * Sets the flag and interrupts the thread; the copy loop returns on either one when it reaches
     * its next chunk.
     */
    fun cancelDownload() {
        running = false
        interrupt()
    }

    override fun run() {
        super.run()
        val file = File(FileUtils.getFilePath(context, Utils.getFileName(model, model.quality)))
        try {
            if (file.parentFile?.exists() == false) {
                file.parentFile?.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            GlobalScope.launch(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    context.getString(R.string.msg_err_create_directory),
                    Toast.LENGTH_LONG
                ).show()
            }
            listener.onStatusLoaded(model.id, StatusLoader.ERROR)
            return
        }

        // The offset is the length of the file at the cache record's stored path rather than of
        // file, and a missing file gives 0, which means a full download.
        val cache: DownloadCacheORM = Select()
            .from(DownloadCacheORM::class.java)
            .where("ids = ?", model.id)
            .executeSingle()
        var offset: Long = File(cache.file_path).length()

        // Reports the stored progress before any network work starts.
        listener.onProgress(model.id, DBHelper.getCacheProgress(model.id), null)

        var outChannel: BufferedOutputStream? = null
        var targetChannel: FileOutputStream? = null
        var input: BufferedInputStream? = null
        try {
            val url = Utils.getVideoUrl(model.files, model.quality)
            val conn: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
            conn.apply {
                connectTimeout = 10000
                readTimeout = 10000
                instanceFollowRedirects = true
                requestMethod = "GET"
                doInput = true
                setRequestProperty("Connection", "Keep-Alive")
                // Resume from the part already stored on disk
                setRequestProperty("Range", "bytes=" + offset + "-")
            }
            conn.connect()
            val res = conn.responseCode
            Timber.d("Status response %s", res)
            input = BufferedInputStream(conn.inputStream)
            // A server that ignores the Range header sends the whole file, which then replaces the
            // stored part.
            if (res != HttpURLConnection.HTTP_PARTIAL) offset = 0L

            // Appends when resuming, otherwise truncates the file and writes it from the start.
            targetChannel = FileOutputStream(file, offset != 0L)
            outChannel = BufferedOutputStream(targetChannel, 8192)

            val data = ByteArray(8192)
            var total: Long
            var readCount: Int
            // HttpURLConnection returns -1 when the server sends no Content-Length. Either way total
            // is the length still to come, the stored part (offset) aside.
            total = conn.contentLength.toLong()

            if (total == -1L) {
                // Length unknown: ask the server with a HEAD request
                val request = Request.Builder()
                    .url(Utils.getVideoUrl(model.files, model.quality))
                    .addHeader("Content-Type", "video/mp4")
                    .head()
                    .build()
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .build()
                val call = client.newCall(request)
                val response: Response = call.execute()
                if (response.isSuccessful)
                    // Subtracts the stored part so total means the remaining length: with a 10 MB
                    // file and 4 MB stored, total is 6 MB. If the HEAD request fails, total stays
                    // -1.
                    total = response.body!!.contentLength() - offset
            }

            // The space check covers only the bytes still to come.
            if (FileUtils.hasEnoughSpace(context, total)) {
                var down = offset
                while (input.read(data, 0, 8192).also { readCount = it } != -1) {
                    if (isInterrupted || !running) {
                        return
                    }
                    outChannel.write(data, 0, readCount)
                    down += readCount.toLong()
                    val current = System.currentTimeMillis()
                    if (current >= lastProgressTime + 1000) {
                        // The percentage is of the whole file: with 4 MB stored, 6 MB remaining
                        // and down at 7 MB, the result is 7 * 100 / 10 = 70.0.
                        val progress = Utils.roundFloat(down * 100.0f / (total + offset), 1)
                        listener.onProgress(model.id, progress, "")
                        lastProgressTime = System.currentTimeMillis()
                    }
                }
                // A shortfall of up to 64 KB still counts as complete: an expected 10,000,000
                // bytes with 9,950,000 received leaves 50,000, which passes.
                if (total + offset - down <= 65536) {
                    listener.onStateChanged(model.id)
                } else {
                    // Throwing here sends an incomplete download into the retry path below.
                    throw IOException("Download != target")
                }
            } else {
                Timber.d("%s No Free space on disk", model.id)
                // The event and the cancel status run on the main thread, while this thread
                // returns at once and the finally block closes the streams.
                GlobalScope.launch(Dispatchers.Main) {
                    VideoVKApp.bus.post(BusEvents.NoFreeSpaceEvent())
                    cancelDownload()
                    listener.onStatusLoaded(model.id, StatusLoader.CANCEL)
                }
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e)
            FirebaseCrashlytics.getInstance().recordException(e)
            // Retry up to five times before giving up
            var count = retryCounts.get(model.id)
            // SparseIntArray.get returns 0 for a missing key, so the first failure stores 1 and
            // the sixth failure takes the error branch.
            if (count < 5) {
                retryCounts.put(model.id, count + 1)
                // The failed attempt's buffered bytes reach the file before the retry reads its
                // length, so none are appended after the retry's.
                try {
                    outChannel?.close()
                } catch (io: IOException) {
                    io.printStackTrace()
                }
                // The retry runs as a nested call on this thread, so this call's finally block
                // runs only after the nested attempt has finished.
                run()
            } else {
                // After five retries the error is stored in the cache record and also reported to
                // the listener.
                DBHelper.changeStatusCache(model.id, StatusLoader.ERROR)
                listener.onStatusLoaded(model.id, StatusLoader.ERROR)
            }
        } finally {
            // Runs on every exit, including the early returns for cancellation and for lack of
            // space.
            try {
                outChannel?.flush()
                outChannel?.close()
                targetChannel?.flush()
                targetChannel?.close()
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
