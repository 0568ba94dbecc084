package com.mad.videovk.listeners

import com.mad.videovk.api.video.VKVideo

/**
 * Save, toggle-download, remove and play have empty defaults. Only more must be implemented.
 */
interface OnPositionListener {

    fun onSave(item: VKVideo) {}

    fun onToggleDownload(item: VKVideo) {}

    fun onRemove(item: VKVideo) {}

    fun onMore(item: VKVideo)

    fun onPlay(item: VKVideo) {}
}
