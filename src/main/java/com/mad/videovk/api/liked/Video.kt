/*
 * Wrapper inside a liked entry holding a private count and a list of shared VKVideo objects.
 */
package com.mad.videovk.api.liked

import com.mad.videovk.api.video.VKVideo

data class Video(
    private var count: Long,
    var items: List<VKVideo>
)
