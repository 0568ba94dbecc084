/*
 * Room DAO implementation that stores and reads a watched length for each video id in the
 * VideoPlayer table. insertAll writes every given entity through a prepared insert adapter inside
 * one transaction. getVideoPlayer runs a single-row select and builds a VideoPlayer, or returns
 * null when no row matches.
 */
package com.mad.videovk.orm.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoPlayerDao_Impl implements VideoPlayerDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<VideoPlayer> __insertionAdapterOfVideoPlayer;

    public VideoPlayerDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The adapter holds the insert SQL and binds each entity's fields to its placeholders, so
        // insertAll never builds SQL itself.
        this.__insertionAdapterOfVideoPlayer = new EntityInsertionAdapter<VideoPlayer>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final VideoPlayer value) {
                // Indexes 1 and 2 follow the column order (videoId, watched_length) in
                // createQuery; changing one means changing the other.
                statement.bindLong(1, value.getVideoId());
                statement.bindLong(2, value.getWatchedLength());
            }

            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE makes an insert that conflicts with a unique key overwrite the old
                // row instead of failing.
                return "INSERT OR REPLACE INTO `VideoPlayer` (`videoId`,`watched_length`) VALUES (?,?)";
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final VideoPlayer... videoPlayer) {
        __db.assertNotSuspendingTransaction();
        // The whole varargs batch shares one transaction, so either all rows are written or none
        // are.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideoPlayer.insert(videoPlayer);
            // Marks the transaction to commit; if insert throws, this is skipped and
            // endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public VideoPlayer getVideoPlayer(final int videoId) {
        final String _sql = "SELECT * FROM VideoPlayer WHERE videoId = ? LIMIT 1";
        // Takes a pooled query with one bind slot for videoId; it is returned to the pool by
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, videoId);
        __db.assertNotSuspendingTransaction();
        // Runs without a cancellation signal; the false argument asks for no cursor copy.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
            final int _cursorIndexOfWatchedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "watched_length");
            final VideoPlayer _result;
            // An empty result, meaning no stored row for this videoId, yields null rather than an
            // exception.
            if (_cursor.moveToFirst()) {
                final int _tmpVideoId;
                _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
                final long _tmpWatchedLength;
                _tmpWatchedLength = _cursor.getLong(_cursorIndexOfWatchedLength);
                _result = new VideoPlayer(_tmpVideoId,_tmpWatchedLength);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
