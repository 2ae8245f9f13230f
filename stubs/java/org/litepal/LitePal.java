/*
 * Stand-in for the LitePal library (org.litepal), which no registry serves.
 * What it does: the static entry point of the app's small local database. Records are kept in a
 * real SQLite file "litepal.db" (see org.litepal.crud.EntityStore for the table layout).
 * Only the members the app calls are present: initialize, findLast, deleteAll, where(...).findLast.
 * Conditions are {whereClause, arg1, arg2, ...}, passed to SQLite as given.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.EntityStore;

public final class LitePal {

    private LitePal() {
    }

    /** Opens (creating if needed) "litepal.db" through this context. Call once, before any other use. */
    public static void initialize(Context context) {
        EntityStore.init(context);
    }

    /** The most recently inserted row of this entity's table, or null when the table is empty. */
    public static <T> T findLast(Class<T> modelClass) {
        return EntityStore.findLast(modelClass);
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return EntityStore.deleteAll(modelClass, conditions);
    }

    /** Starts a query restricted by the conditions, e.g. where("userId = 5") or where("userId = ?", "5"). */
    public static WhereQuery where(String... conditions) {
        return new WhereQuery(conditions);
    }
}
