/*
 * Holds four private repost counters parsed by Gson from the count, wall_count, mail_count and
 * user_reposted keys.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class Reposts(
	private val count: Long,
	@SerializedName("wall_count")
	private val wallCount: Long,
	@SerializedName("mail_count")
	private val mailCount: Long,
	@SerializedName("user_reposted")
	private val userReposted: Long
)
