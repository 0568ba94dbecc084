/*
 * A parcelable playlist of videos, each with an id, URL and mutable watched position, plus a
 * selected index.
 */
package com.mad.videovk.players.videoplayer

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoSource(val videos: List<SingleVideo>? = null, val selectedSourceIndex: Int = 0) : Parcelable {
    @Parcelize
    data class SingleVideo(val idVideo: Int, val url: String, var watchedLength:Long) : Parcelable
}
