/*
 * One chat entry linking an attachment to its message, date, sender and position.
 */
package com.mad.videovk.api.chat

import com.google.gson.annotations.SerializedName

data class Item (

	val attachment: Attachment,
	val date: Long,
	@SerializedName("message_id")
	val messageId: Long,
	val cmid: Long,
	@SerializedName("from_id")
	val fromId: Long,
	val position: Long
)
