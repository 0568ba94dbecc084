/*
 * Holds two private numbers parsed by Gson; outside code sees them only through toString.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class Likes(
	private val count: Long,
	@SerializedName("user_likes")
	private val userLikes: Long
)
