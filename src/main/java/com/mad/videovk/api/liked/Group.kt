/*
 * Gson model of a group object from the liked-feed reply, kept only as data since every field is
 * private.
 */
package com.mad.videovk.api.liked

import com.google.gson.annotations.SerializedName

/**
 * The is_closed, is_admin, is_member and is_advertiser flags are declared Long, so the JSON must
 * send them as numbers; a boolean in those keys fails parsing.
 */
data class Group(
    private val id: Long,
    private val name: String,
    @SerializedName("screen_name")
    private val screenName: String,
    @SerializedName("is_closed")
    private val isClosed: Long,
    private val type: String,
    @SerializedName("is_admin")
    private val isAdmin: Long,
    @SerializedName("is_member")
    private val isMember: Long,
    @SerializedName("is_advertiser")
    private val isAdvertiser: Long,
    @SerializedName("photo_50")
    private val photo50: String,
    @SerializedName("photo_100")
    private val photo100: String,
    @SerializedName("photo_200")
    private val photo200: String
)
