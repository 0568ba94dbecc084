/*
 * Holds one message parsed from JSON by Gson, with the annotations mapping snake_case keys onto
 * camelCase properties.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * Only text is public; the private properties still take part in the generated equals, hashCode
 * and toString.
 */
data class LastMessage(
    private val date: Long,
    @SerializedName("from_id")
    private val fromId: Long,
    private val id: Long,
    private val out: Long,
    private val version: Long,
    private val attachments: List<Attachment>,
    @SerializedName("conversation_message_id")
    private val conversationMessageId: Long,
    @SerializedName("fwd_messages")
    private val fwdMessages: List<Any>,
    private val important: Boolean,
    @SerializedName("is_hidden")
    private val isHidden: Boolean,
    @SerializedName("peer_id")
    private val peerId: Long,
    @SerializedName("random_id")
    private val randomId: Long,
    val text: String
)
