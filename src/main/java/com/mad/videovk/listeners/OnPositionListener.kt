package com.mad.videovk.listeners

import com.mad.videovk.api.video.VKVideo

/**
 * Play, pause and stop have empty defaults. Only seek and complete must be implemented.
 */
internal interface OnPositionListener {

    fun onPlay(item: VKVideo) {}

    fun onPause(item: VKVideo) {}

    fun onStop(item: VKVideo) {}

    fun onSeek(item: VKVideo)

    fun onComplete(item: VKVideo)
}
