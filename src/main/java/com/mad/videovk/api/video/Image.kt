package com.mad.videovk.api.video

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One preview of a video (VK's video.image[]): the picture's URL and size in pixels. Serializable
 * because VKVideo, which holds the list, is passed in intents.
 */
data class Image(
    val url: String,
    val width: Int,
    val height: Int,
    @SerializedName("with_padding") val withPadding: Int?
) : Serializable
