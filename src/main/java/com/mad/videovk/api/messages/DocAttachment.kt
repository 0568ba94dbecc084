/*
 * Holds one document attached to a message, with its id, ownerId, download url, preview and
 * accessKey.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * isLicensed and isUnsafe arrive as Long values, not Boolean, so callers must test their numeric
 * value rather than treat them as flags.
 */
data class DocAttachment(val id: Long,
                         @SerializedName("owner_id") val ownerId: Long,
                         val title: String,
                         val size: Long,
                         val ext: String,
                         val date: Long,
                         val type: Long,
                         val url: String,
                         val preview: Preview,
                         @SerializedName("is_licensed") val isLicensed: Long,
                         @SerializedName("is_unsafe") val isUnsafe: Long,
                         @SerializedName("access_key") val accessKey: String)
