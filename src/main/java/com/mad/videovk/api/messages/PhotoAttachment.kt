/*
 * Holds one photo's metadata parsed by Gson, with sizes listing Image entries; every property is
 * private, so outside code sees them only through equals, hashCode and toString.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class PhotoAttachment(
	@SerializedName("album_id")
	private val albumId: Long,
	private val date: Long,
	private val id: Long,
	@SerializedName("owner_id")
	private val ownerId: Long,
	@SerializedName("access_key")
	private val accessKey: String,
	private val sizes: List<Image>,
	private val text: String,
	@SerializedName("web_view_token")
	private val webViewToken: String,
	@SerializedName("has_tags")
	private val hasTags: Boolean
)
