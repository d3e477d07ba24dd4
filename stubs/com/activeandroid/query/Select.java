/*
 * Stand-in for ActiveAndroid's Select (no registry here serves ActiveAndroid): the rows of a
 * model's table, narrowed by where clauses.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
