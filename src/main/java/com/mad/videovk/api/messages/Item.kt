/*
 * Pairs one conversation with its last message, read from the JSON key last_message.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class Item(val conversation: Conversation,
                @SerializedName("last_message") val lastMessage: LastMessage)
