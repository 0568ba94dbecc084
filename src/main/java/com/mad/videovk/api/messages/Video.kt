/*
 * Gson model of one video file: its source, dimensions and file_size.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class Video(
    val src: String,
    val width: Long,
    val height: Long,
    @SerializedName("file_size")
    val fileSize: Long
)
