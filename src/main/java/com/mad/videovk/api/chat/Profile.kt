/*
 * Describes a user profile in a chat response, with the nested online_info object decoded into
 * OnlineInfo.
 */
package com.mad.videovk.api.chat

import com.google.gson.annotations.SerializedName

/**
 * Unlike Group, isClosed here is Boolean, while online, onlineMobile and onlineApp stay Long
 * beside the Boolean flags in onlineInfo.
 */
data class Profile (

	val id: Long,
	val sex: Long,
	@SerializedName("screen_name")
	val screenName: String,
	@SerializedName("photo_50")
	val photo50: String,
	@SerializedName("photo_100")
	val photo100: String,
	@SerializedName("online_info")
	val onlineInfo: OnlineInfo,
	val online: Long,
	@SerializedName("online_mobile")
	val onlineMobile: Long,
	@SerializedName("online_app")
	val onlineApp: Long,
	@SerializedName("first_name")
	val firstName: String,
	@SerializedName("last_name")
	val lastName: String,
	@SerializedName("can_access_closed")
	val canAccessClosed: Boolean,
	@SerializedName("is_closed")
	val isClosed: Boolean
)
