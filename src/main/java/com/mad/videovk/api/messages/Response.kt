/*
 * Holds one page of parsed items together with the profiles and groups they refer to; groups is
 * nullable, so the key may be absent.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName
import com.mad.videovk.api.wall.Group
import com.mad.videovk.constants.StringConstants

data class Response(
	private val count: Long,
	@SerializedName("unread_count")
	private val unreadCount: Long,
	val items: List<Item>,
	val profiles: List<Profile>,
	val groups: List<Group>?
) {
	/**
	 * Prints count and unreadCount in one field, separated by StringConstants.unreadCountSeparator.
	 */
	override fun toString(): String {
		// groups is left out of this string, so two responses that differ only in groups print the
		// same.
		return "Response(count=$count${StringConstants.unreadCountSeparator}$unreadCount, items=$items, profiles=$profiles)"
	}
}
