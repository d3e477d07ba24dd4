/*
 * Stand-in for ActiveAndroid (no registry here serves it): one SQLite database of the device,
 * opened with foreign keys on, and its transactions.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens the database once per application; calling it again with the same one does nothing.
     */
    public static synchronized void initialize(Context context) {
        Context application = context.getApplicationContext();
        if (application == sContext && sDatabase != null && sDatabase.isOpen()) {
            return;
        }
        if (sDatabase != null) {
            sDatabase.close();
        }
        sContext = application;
        sDatabase = application.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        sDatabase.setForeignKeyConstraintsEnabled(true);
        Model.createdTables.clear();
    }

    static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }
}
