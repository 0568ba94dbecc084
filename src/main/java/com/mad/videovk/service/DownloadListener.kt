package com.mad.videovk.service

import com.mad.videovk.api.StatusLoader

/**
 * Download callbacks, keyed by downloadId where given.
 */
interface DownloadListener {
    fun onProgress(downloadId: Int, progress: Float, msg: String?)

    fun onStateChanged(state: Int)

    fun onStatusLoaded(downloadId: Int, data: StatusLoader)
}
