package com.mad.videovk.listeners

import com.mad.videovk.api.video.VKVideo

/**
 * Play, pause, stop and complete have empty defaults. Only seek must be implemented.
 */
interface OnPositionListener {

    fun onPlay(item: VKVideo) {}

    fun onPause(item: VKVideo) {}

    fun onStop(item: VKVideo) {}

    fun onSeek(item: VKVideo)

    fun onComplete(item: VKVideo) {}
}
