/*
 * Gson model of a user profile in the liked-feed reply; its closed-state flags arrive as JSON
 * booleans, unlike Group's numeric flags.
 */
package com.mad.videovk.api.liked

import com.google.gson.annotations.SerializedName

data class Profile(
    private val id: Long,
    @SerializedName("first_name")
    private val firstName: String,
    @SerializedName("last_name")
    private val lastName: String,
    @SerializedName("can_access_closed")
    private val canAccessClosed: Boolean,
    @SerializedName("is_closed")
    private val isClosed: Boolean
)
