/*
 * One liked-feed entry: its type string and a Video wrapper, with the source, date and post ids
 * kept private.
 */
package com.mad.videovk.api.liked

import com.google.gson.annotations.SerializedName

data class Item(
    val type: String,
    @SerializedName("source_id")
    private val sourceId: Long,
    private val date: Long,
    val video: Video,
    @SerializedName("post_id")
    private val postId: Long
)
