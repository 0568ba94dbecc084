/*
 * Pairs an attachment type string with the video object parsed for it.
 */
package com.mad.videovk.api.chat

import com.mad.videovk.api.video.VKVideo

data class Attachment (
    var type: String,
    var video: VKVideo
)
