package com.mad.videovk.orm.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VideoPlayerDao {

    /**
     * REPLACE: inserting an existing videoId overwrites its stored watched length.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg videoPlayer: VideoPlayer)

    @Query("SELECT * FROM VideoPlayer WHERE videoId = :videoId LIMIT 1")
    fun getVideoPlayer(videoId: Int): VideoPlayer?
}
