/*
 * Stand-in for ActiveAndroid's Delete (no registry here serves ActiveAndroid): deletes the rows of
 * a model's table that the where clauses select.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
