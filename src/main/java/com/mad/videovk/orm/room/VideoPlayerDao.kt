package com.mad.videovk.orm.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface VideoPlayerDao {

    /**
     * The default conflict strategy is ABORT, so inserting an existing videoId fails.
     */
    @Insert
    fun insertAll(vararg videoPlayer: VideoPlayer)

    @Query("SELECT * FROM VideoPlayer WHERE videoId = :videoId")
    fun getVideoPlayer(videoId: Int): VideoPlayer?
}
