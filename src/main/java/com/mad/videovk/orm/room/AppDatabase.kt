/*
 * Room database at schema version 1 with the VideoPlayer table, exposing its DAO.
 */
package com.mad.videovk.orm.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [VideoPlayer::class], version = 1)
abstract class AppDatabase: RoomDatabase() {

    abstract fun videoPlayerDao(): VideoPlayerDao
}
