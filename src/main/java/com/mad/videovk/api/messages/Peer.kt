/*
 * Holds a peer's id, type and local_id; only id is public.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class Peer(
	val id: Long,
	private val type: String,
	@SerializedName("local_id")
	private val localId: Long
)
