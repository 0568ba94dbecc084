/*
 * Keeps one helper and its writable database in statics; onUpgrade only re-runs the CREATE TABLE
 * IF NOT EXISTS statements, whereas the library applies its migration scripts.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stands in for ActiveAndroid's com.activeandroid.ActiveAndroid (the library is not served): a
 * small ORM on the platform SQLite. initialize(Configuration) opens the database and creates the
 * tables of the Model classes the configuration names; the transaction calls wrap the shared
 * database. Called again (a new Application, e.g. under tests), it closes the previous database
 * and opens the one of the new configuration. The app class initialises it with
 * ActiveAndroid.initialize(new Configuration.Builder(context)
 *         .addModelClasses(VideoORM.class, DownloadCacheORM.class).create()).
 */
public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(final Configuration configuration) {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = new SQLiteOpenHelper(configuration.context, Configuration.DATABASE_NAME, null,
                Configuration.DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> type : configuration.modelClasses) {
                    db.execSQL(TableInfo.of(type).createTableSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        sDatabase = sHelper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return sDatabase;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
