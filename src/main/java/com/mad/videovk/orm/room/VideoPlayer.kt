/*
 * Room entity holding one watched length per video id, which is its primary key.
 */
package com.mad.videovk.orm.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VideoPlayer (

    @PrimaryKey
    var videoId: Int,

    @ColumnInfo(name = "watched_length")
    var watchedLength: Long
)
