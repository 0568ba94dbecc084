/*
 * Presence details nested in a Profile; lastSeen and appId are numbers, while the other three
 * fields are Boolean flags.
 */
package com.mad.videovk.api.chat

import com.google.gson.annotations.SerializedName

data class OnlineInfo (

	val visible: Boolean,
	@SerializedName("last_seen")
	val lastSeen: Long,
	@SerializedName("is_online")
	val isOnline: Boolean,
	@SerializedName("app_id")
	val appId: Long,
	@SerializedName("is_mobile")
	val isMobile: Boolean
)
