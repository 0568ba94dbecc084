package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for ActiveAndroid's com.activeandroid.query.From (the library is not served): the
 * FROM part of a Select or Delete. where() clauses are joined with AND and their ? values are
 * passed as parameters (enums by name, booleans as 1/0).
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            if (arg instanceof Enum) {
                mArguments.add(((Enum<?>) arg).name());
            } else if (arg instanceof Boolean) {
                mArguments.add(((Boolean) arg) ? "1" : "0");
            } else {
                mArguments.add(String.valueOf(arg));
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** The rows of a Select; a Delete removes its rows and returns null, as ActiveAndroid does. */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            ActiveAndroid.getDatabase().delete(TableInfo.of(mType).tableName,
                    mWhere.length() > 0 ? mWhere.toString() : null, arguments());
            return null;
        }
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        // On a Delete this only selects one matching row and returns it, unlike ActiveAndroid,
        // which deletes that row and returns null.
        List<T> list = query("1");
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean exists() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT EXISTS(" + selectSql(null) + ")", arguments());
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    private String selectSql(String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableInfo.of(mType).tableName);
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private String[] arguments() {
        return mArguments.toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        List<T> result = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(selectSql(limit), arguments());
        try {
            while (cursor.moveToNext()) {
                // Every row here becomes a new instance, unlike ActiveAndroid, which first looks
                // the row's id up in its entity cache and reuses a model already loaded.
                Model model = mType.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                result.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
