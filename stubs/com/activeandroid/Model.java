/*
 * Stand-in for ActiveAndroid's Model (no registry here serves ActiveAndroid). A subclass names its
 * table with @Table and its columns with @Column; its rows live in ActiveAndroid's SQLite database,
 * with the primary key "Id". A field that holds another Model is stored as that row's Id, with a
 * foreign key, and loaded back as that model.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {
    /** The models whose table exists in the database that ActiveAndroid has open. */
    static final Set<Class<?>> createdTables = new HashSet<>();

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row the first time, updates it after that. */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value == null) {
                    values.putNull(name);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase database = table(getClass());
        if (mId == null) {
            mId = database.insertOrThrow(tableName(getClass()), null, values);
        } else {
            database.update(tableName(getClass()), values, "Id = ?", new String[]{mId.toString()});
        }
    }

    /** The row with this id, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> rows = new Select().from(type).where("Id = ?", id).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /** Creates the table of this model on its first use, after those of the models it refers to. */
    public static SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", ").append(column.name());
                if (Model.class.isAssignableFrom(field.getType())) {
                    table(field.getType());
                    sql.append(" INTEGER REFERENCES ").append(tableName(field.getType()))
                            .append("(Id) ON DELETE ").append(column.onDelete().name().replace('_', ' '));
                } else {
                    sql.append(" TEXT");
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    /** Builds the model of the cursor's current row. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            T model = type.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                if (cursor.isNull(index)) {
                    continue;
                }
                if (Model.class.isAssignableFrom(field.getType())) {
                    field.set(model, load((Class<? extends Model>) field.getType(), cursor.getLong(index)));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
