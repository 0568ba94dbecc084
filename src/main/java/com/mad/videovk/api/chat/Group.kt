/*
 * Describes a group entry in a chat response, with SerializedName annotations mapping the
 * snake_case JSON keys.
 */
package com.mad.videovk.api.chat

import com.google.gson.annotations.SerializedName

/**
 * The isClosed, isAdmin, isMember and isAdvertiser flags are held as Long, not Boolean, so callers
 * read them as numbers.
 */
data class Group (

	val id: Long,
	val name: String,
	@SerializedName("screen_name")
	val screenName: String,
	@SerializedName("is_closed")
	val isClosed: Long,
	val type: String,
	@SerializedName("is_admin")
	val isAdmin: Long,
	@SerializedName("is_member")
	val isMember: Long,
	@SerializedName("is_advertiser")
	val isAdvertiser: Long,
	@SerializedName("photo_50")
	val photo50: String,
	@SerializedName("photo_100")
	val photo100: String,
	@SerializedName("photo_200")
	val photo200: String
)
