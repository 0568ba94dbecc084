/*
 * Appends the download size of each video quality to the labels of a list dialog. updateSizeLabels
 * starts one background coroutine per entry of sizeDetailVideo. Each coroutine asks the server for
 * the size through fetchFileSize, rewrites the label at its own index, and then refreshes the
 * dialog on the main thread if the dialog is still showing. formatBytes turns the byte count into
 * a short readable string.
 */
package com.mad.videovk.tasks

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.updateListItems
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mad.videovk.util.Utils
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.ln
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SizeFile(private val dialog: MaterialDialog, private val sizeDetailVideo: List<Utils.SizeDetailVideo>) {

    /**
     * Sends a HEAD request with a 3-second connect timeout. On a non-success status it opens a
     * plain URLConnection and uses that connection's content length instead. An IOException, or a
     * size that cannot be found, yields "? MB".
     */
    private fun fetchFileSize(url: String): String {
        val client = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .build()
        try {
            val builder = Request.Builder()
                .url(url)
                .addHeader("Content-Type", "video/mp4")
            builder.head()
            val request: Request = builder.build()
            val response: Response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val contentLength = response.body!!.contentLength()
                // contentLength() is -1 when unknown, so the raw Content-Length header of the
                // network response is read instead. Without that header the size stays "? MB".
                return if (contentLength <= 0) {
                    response.networkResponse?.header("Content-Length")?.toLong()
                        ?.let { formatBytes(it, true) } ?: "? MB"
                } else {
                    formatBytes(contentLength, true)
                }
            } else {
                val urlConn: URLConnection = URL(url).openConnection()
                urlConn.connect()
                val length = urlConn.contentLength.toLong()
                if (length > 0) {
                    return formatBytes(length, true)
                }
            }
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        return "? MB"
    }

    fun updateSizeLabels(list: ArrayList<String>) {
        // list must hold at least as many items as sizeDetailVideo, because index i is used in
        // both.
        for (i in sizeDetailVideo.indices) {
            GlobalScope.launch(Dispatchers.Default) {
                list[i] = String.format(
                    "%s (%s)",
                    list[i],
                    fetchFileSize(sizeDetailVideo[i].url)
                )
                launch(Dispatchers.Main) {
                    try {
                        if (dialog.isShowing) {
                            dialog.updateListItems(items = list)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
        }
    }

    companion object {
        fun formatBytes(bytes: Long, si: Boolean): String {
            val unit = if (si) 1000 else 1024
            if (bytes < unit) return "$bytes B"
            // Example: 1,500,000 bytes with si gives exp 2, prefix 'M' and value 1.5, so "1.5 MB".
            // 2048 bytes without si gives "2.0 KiB". The decimal separator follows the default
            // locale.
            val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
            val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
            return String.format(Locale.getDefault(), "%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()) , pre)
        }
    }
}
