/*
 * Describes one conversation as Gson parses it, with each @SerializedName mapping a snake_case
 * JSON key onto a camelCase property.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * Properties without an annotation, such as peer, version and important, bind by their own names.
 * unreadCount and chatSettings are the only nullable properties, so code reading them must handle
 * null. peer, sortId, canWrite and chatSettings hold nested objects.
 */
data class Conversation(val peer: Peer,
                        @SerializedName("last_message_id") val lastMessageId: Long,
                        @SerializedName("last_conversation_message_id") val lastConversationMessageId: Long,
                        @SerializedName("in_read") val inRead: Long,
                        @SerializedName("out_read") val outRead: Long,
                        val version: Long,
                        @SerializedName("sort_id") val sortId: SortId,
                        @SerializedName("in_read_cmid") val inReadCmid: Long,
                        @SerializedName("out_read_cmid") val outReadCmid: Long,
                        @SerializedName("is_marked_unread") val isMarkedUnread: Boolean,
                        val important: Boolean,
                        @SerializedName("can_write") val canWrite: CanWrite,
                        @SerializedName("can_send_money") val canSendMoney: Boolean,
                        @SerializedName("can_receive_money") val canReceiveMoney: Boolean,
                        @SerializedName("peer_flags") val peerFlags: Long,
                        @SerializedName("unread_count") val unreadCount: Long?,
                        @SerializedName("chat_settings") val chatSettings: ChatSettings?)
