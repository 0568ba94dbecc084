/*
 * An image url with its size; only withPadding is nullable.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class Image(val url: String,
                 val width: Long,
                 val height: Long,
                 @SerializedName("with_padding") val withPadding: Long?)
