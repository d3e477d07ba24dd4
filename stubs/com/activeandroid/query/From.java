/*
 * Stand-in for ActiveAndroid's From (no registry here serves ActiveAndroid): a select or a delete
 * on one model's table. Chained where clauses all have to hold; their values go in as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final List<String> mClauses = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mClauses.add("(" + clause + ")");
        for (Object arg : args) {
            mArgs.add(String.valueOf(arg));
        }
        return this;
    }

    /** The selected rows; a delete returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase database = Model.table(mType);
        String table = Model.tableName(mType);
        if (mDelete) {
            database.delete(table, where(), args());
            return null;
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = database.query(table, null, where(), args(), null, null, null);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Model.fromCursor(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(Model.table(mType), Model.tableName(mType), where(), args());
    }

    private String where() {
        return mClauses.isEmpty() ? null : TextUtils.join(" AND ", mClauses);
    }

    private String[] args() {
        return mArgs.toArray(new String[0]);
    }
}
