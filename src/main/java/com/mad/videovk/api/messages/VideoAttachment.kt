/*
 * Holds a video attachment parsed by Gson, nesting Files, TimelineThumbs, Likes and Reposts
 * objects and lists of Image and FirstFrame entries. Annotated properties take their snake_case
 * JSON keys, while the rest, such as date, title and views, are matched by name.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

/**
 * Most flags (the can_* fields, is_private and is_from_message) are Long, so they expect numeric
 * JSON values, and Gson rejects true or false there; only isAuthor and isFavorite are Boolean.
 * Every property is non-null, yet Gson can leave one null when its key is absent.
 */
data class VideoAttachment(
    val files: Files,
    @SerializedName("timeline_thumbs")
    val timelineThumbs: TimelineThumbs,
    @SerializedName("response_type")
    val responseType: String,
    @SerializedName("access_key")
    val accessKey: String,
    @SerializedName("can_edit")
    val canEdit: Long,
    @SerializedName("can_delete")
    val canDelete: Long,
    @SerializedName("can_like")
    val canLike: Long,
    @SerializedName("can_repost")
    val canRepost: Long,
    @SerializedName("can_add_to_faves")
    val canAddToFaves: Long,
    @SerializedName("can_add")
    val canAdd: Long,
    @SerializedName("can_attach_link")
    val canAttachLink: Long,
    @SerializedName("can_play_in_background")
    val canPlayInBackground: Long,
    @SerializedName("can_download")
    val canDownload: Long,
    @SerializedName("can_edit_privacy")
    val canEditPrivacy: Long,
    @SerializedName("is_private")
    val isPrivate: Long,
    @SerializedName("is_from_message")
    val isFromMessage: Long,
    val date: Long,
    val description: String,
    val duration: Long,
    val image: List<Image>,
    @SerializedName("first_frame")
    val firstFrame: List<FirstFrame>,
    val width: Long,
    val height: Long,
    val id: Long,
    @SerializedName("owner_id")
    val ownerId: Long,
    @SerializedName("is_author")
    val isAuthor: Boolean,
    @SerializedName("ov_id")
    val ovId: String,
    val title: String,
    @SerializedName("is_favorite")
    val isFavorite: Boolean,
    val player: String,
    val processing: Long,
    val added: Long,
    @SerializedName("track_code")
    val trackCode: String,
    val type: String,
    val views: Long,
    @SerializedName("local_views")
    val localViews: Long,
    val likes: Likes,
    val reposts: Reposts,
    @SerializedName("can_dislike")
    val canDislike: Long
)
