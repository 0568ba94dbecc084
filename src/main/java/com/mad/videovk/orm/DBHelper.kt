/*
 * Wraps ActiveAndroid queries over the video and download-cache tables, plus one Room lookup for
 * player state. Cache records are found by the "ids" column. Getters fall back to fixed defaults
 * when no row matches. Setters only modify rows that already exist.
 */
package com.mad.videovk.orm

import com.activeandroid.query.Select
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.Quality
import com.mad.videovk.api.StatusLoader

internal object DBHelper {

    const val TABLE_VIDEO = "VideoTable"

    const val TABLE_CACHE = "DownloadCache"

    const val TABLE_PLAYER = "VideoPlayer"

    const val COLUM_OWNER_ID = "owner_id"

    const val COLUM_ID = "ids"

    const val COLUM_QUALITY = "quality"

    /**
     * Each read loads every row into a list and counts it, so the cost grows with table size.
     */
    @JvmStatic
    val sizeVideo: Int
        get() = Select().from(VideoORM::class.java).execute<VideoORM>().size

    @JvmStatic
    val sizeCache: Int
        get() = Select().from(DownloadCacheORM::class.java).execute<DownloadCacheORM>().size

    @JvmStatic
    fun getCacheQuality(id: Int): Quality {
        // If several rows share an id, executeSingle returns just one of them.
        val cache = Select().from(DownloadCacheORM::class.java).where("$COLUM_ID = ?", id).executeSingle<DownloadCacheORM>()
        cache?.let {
            return it.quality
        } ?: run {
            // Without a cache row, the quality defaults to MP4_240.
            return Quality.MP4_240
        }
    }

    @JvmStatic
    fun getCacheStatus(id: Int): StatusLoader {
        val cache = Select().from(DownloadCacheORM::class.java).where("$COLUM_ID = ?", id).executeSingle<DownloadCacheORM>()
        // A missing row reports StatusLoader.DEFAULT.
        cache?.let { return it.status } ?: run { return StatusLoader.DEFAULT }
    }

    @JvmStatic
    fun getCacheProgress(id: Int): Float {
        val cache = Select().from(DownloadCacheORM::class.java).where("$COLUM_ID = ?", id).executeSingle<DownloadCacheORM>()
        cache?.let {
            return it.progress
        } ?: run {
            // Without a cache row, the progress reads as 0.
            return 0F
        }
    }

    /**
     * The Int is stored as a Float, so 45 becomes 45.0. When no row matches, nothing is inserted
     * or saved.
     */
    fun changeProgressCache(id: Int, progress: Int) {
        val cache = Select().from(DownloadCacheORM::class.java).where("$COLUM_ID = ?", id).executeSingle<DownloadCacheORM>()
        if (cache != null) {
            cache.progress = progress.toFloat()
            cache.save()
        }
    }

    /**
     * The status may be null and is saved as given. A missing row is left untouched.
     */
    fun changeStatusCache(id: Int, status: StatusLoader?) {
        val cache = Select().from(DownloadCacheORM::class.java).where("$COLUM_ID = ?", id).executeSingle<DownloadCacheORM>()
        if (cache != null) {
            cache.status = status
            cache.save()
        }
    }

    /**
     * The chained where clauses mean both the id and the owner must match.
     */
    fun isExistDownloadORM(id: Int, ownerID: Int): Boolean {
        return Select().from(DownloadCacheORM::class.java).where("$COLUM_ID = ?", id).where("$COLUM_OWNER_ID = ?", ownerID).exists()
    }

    fun isExistVideoORM(id: Int, ownerID: Int): Boolean {
        return Select().from(VideoORM::class.java).where("$COLUM_ID = ?", id).where("$COLUM_OWNER_ID = ?", ownerID).exists()
    }

    /**
     * Goes through Room rather than ActiveAndroid and returns true only when a row with that
     * videoId exists.
     */
    fun isExistVideoPlayerORM(id: Int) : Boolean {
        return VideoVKApp.database.videoPlayerDao().getVideoPlayer(id)?.let { true } ?: run { false }
    }
}
