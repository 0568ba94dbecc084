package com.mad.videovk.service

import com.mad.videovk.api.StatusLoader

/**
 * Download callbacks, keyed by the video's id.
 */
interface DownloadListener {
    fun onProgress(id: Int, progress: Float, speed: String?)

    fun onStateChanged(id: Int)

    fun onStatusLoaded(id: Int, status: StatusLoader)
}
