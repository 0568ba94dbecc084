/*
 * Holds one user profile parsed by Gson; id, photo_200 and both names are public, and the other
 * properties are private.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * Status values such as blacklisted and friend_status are stored as Long, while can_access_closed
 * and is_closed map to Boolean.
 */
data class Profile(
	val id: Long,
	@SerializedName("photo_200")
	val photo200: String,
	@SerializedName("can_write_private_message")
	private val canWritePrivateMessage: Long,
	private val blacklisted: Long,
	@SerializedName("blacklisted_by_me")
	private val blacklistedByMe: Long,
	@SerializedName("is_favorite")
	private val isFavorite: Long,
	@SerializedName("friend_status")
	private val friendStatus: Long,
	@SerializedName("first_name")
	val firstName: String,
	@SerializedName("last_name")
	val lastName: String,
	@SerializedName("can_access_closed")
	private val canAccessClosed: Boolean,
	@SerializedName("is_closed")
	private val isClosed: Boolean
)
