/*
 * Implements the AppDatabase schema for Room: one VideoPlayer table at schema version 1.
 * createOpenHelper hands Room a delegate that creates, drops and validates the table, and stores
 * an identity hash that is checked each time the database opens. createInvalidationTracker
 * registers VideoPlayer so observers hear about writes to it. clearAllTables empties the table off
 * the main thread, and videoPlayerDao builds the single DAO lazily under a lock.
 */
package com.mad.videovk.orm.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form room-compiler 2.6 generates (the compiler does not run in this
 * build): the VideoPlayer table of AppDatabase, version 1. Room.databaseBuilder finds this class
 * by its name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Written into room_master_table when the database is created and compared on every open; a
    // stored hash that doesn't match means the schema changed without a migration. It is passed
    // twice below, as both the identity hash and the legacy hash.
    private static final String IDENTITY_HASH = "59cdb239264c3d6f675471d2ee26493e";

    // volatile so the double-checked locking in videoPlayerDao never hands another thread a partly
    // built DAO.
    private volatile VideoPlayerDao _videoPlayerDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Delegate(1) carries the schema version; the methods below run inside the open helper's
        // create, open and migrate steps.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // videoId is the primary key and both columns are NOT NULL integers; this must
                // stay in step with the TableInfo in onValidateSchema, or validation fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `VideoPlayer` (`videoId` INTEGER NOT NULL, `watched_length` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with id 42, the row the hash is read back
                // from.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Only VideoPlayer is dropped; registered callbacks are then told that a
                // destructive migration happened.
                db.execSQL("DROP TABLE IF EXISTS `VideoPlayer`");
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialised, because the
                // tracker works through the open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsVideoPlayer = new HashMap<String, TableInfo.Column>(2);
                // The fourth argument is the position in the primary key: 1 makes videoId the key,
                // and 0 leaves watched_length out of it.
                _columnsVideoPlayer.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoPlayer.put("watched_length", new TableInfo.Column("watched_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlayer = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideoPlayer = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideoPlayer = new TableInfo("VideoPlayer", _columnsVideoPlayer, _foreignKeysVideoPlayer, _indicesVideoPlayer);
                final TableInfo _existingVideoPlayer = TableInfo.read(db, "VideoPlayer");
                // The expected table is compared with what SQLite actually holds; a mismatch
                // returns an invalid result whose message prints both, and the open then fails.
                if (!_infoVideoPlayer.equals(_existingVideoPlayer)) {
                    return new RoomOpenHelper.ValidationResult(false, "VideoPlayer(com.mad.videovk.orm.room.VideoPlayer).\n"
                            + " Expected:\n" + _infoVideoPlayer + "\n"
                            + " Found:\n" + _existingVideoPlayer);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The table name listed here must match the real table, or observers of VideoPlayer are
        // never notified.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VideoPlayer");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `VideoPlayer`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends. VACUUM runs only outside a
            // transaction, because SQLite can't vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO reports the type converters it needs; VideoPlayerDao_Impl supplies its own
        // list.
        _typeConvertersMap.put(VideoPlayerDao.class, VideoPlayerDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations exist for version 1.
        return new ArrayList<Migration>();
    }

    @Override
    public VideoPlayerDao videoPlayerDao() {
        // Fast path without the lock; only the first callers synchronise, and the inner check
        // stops a second DAO from being built.
        if (_videoPlayerDao != null) {
            return _videoPlayerDao;
        } else {
            synchronized (this) {
                if (_videoPlayerDao == null) {
                    _videoPlayerDao = new VideoPlayerDao_Impl(this);
                }
                return _videoPlayerDao;
            }
        }
    }
}
