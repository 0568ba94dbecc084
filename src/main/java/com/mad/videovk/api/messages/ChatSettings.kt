/*
 * Gson fills these from a chat's settings JSON; ChatPhoto takes its one value from the photo_200
 * key.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * A group chat's own title and photo; a chat without a photo has none.
 */
data class ChatSettings(val title: String,
                        val photo: ChatPhoto?)

data class ChatPhoto(@SerializedName("photo_200") val photo200: String?)
