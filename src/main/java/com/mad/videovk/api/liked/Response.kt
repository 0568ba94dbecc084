/*
 * Liked-feed payload: the entries, private profile and group lists, and the next_from string as
 * sent.
 */
package com.mad.videovk.api.liked

import com.google.gson.annotations.SerializedName

data class Response(
    val items: List<Item>,
    private val profiles: List<Profile>,
    private val groups: List<Group>,
    @SerializedName("next_from")
    val nextFrom: String
)
