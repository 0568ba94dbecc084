/*
 * Holds video timeline thumbnail data parsed by Gson from snake_case JSON keys.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * frameWidth is a Double, so a fractional width parses, whereas the Long fields reject fractional
 * numbers.
 */
data class TimelineThumbs(
    @SerializedName("count_per_image")
    val countPerImage: Long,
    @SerializedName("count_per_row")
    val countPerRow: Long,
    @SerializedName("count_total")
    val countTotal: Long,
    @SerializedName("frame_height")
    val frameHeight: Long,
    @SerializedName("frame_width")
    val frameWidth: Double,
    val links: List<String>,
    @SerializedName("is_uv")
    val isUv: Boolean,
    val frequency: Long
)
