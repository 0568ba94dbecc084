/*
 * Holds a sticker attachment parsed by Gson, mapping snake_case JSON keys onto camelCase
 * properties through SerializedName.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * Only animationUrl is declared nullable, and images has no annotation, so it is matched by its
 * own name.
 */
data class StickerAttachment(
    @SerializedName("inner_type")
    val innerType: String,
    @SerializedName("sticker_id")
    val stickerId: Long,
    @SerializedName("product_id")
    val productId: Long,
    val images: List<Image>,
    @SerializedName("images_with_background")
    val imagesWithBackground: List<ImagesWithBackground>,
    @SerializedName("animation_url")
    val animationUrl: String?,
    @SerializedName("is_allowed")
    val isAllowed: Boolean
)
