/*
 * Stand-in for the LitePal library (org.litepal), which no registry serves.
 * What it does: base class of the app's stored entities (CarReport, OneStopDB, User). An instance
 * is written to a real SQLite table (one table per entity class, one column per simple field) by
 * save() or saveOrUpdateAsync(conditions). Only the members the app calls are present.
 * The storage itself lives in org.litepal.crud.EntityStore.
 */
package org.litepal.crud;

public abstract class LitePalSupport {

    /**
     * Row id of this instance in its table once saved or loaded; 0 while it has no row.
     * Transient so Gson and Java serialization skip it, and so it is never taken for a column.
     */
    private transient long storedRowId;

    protected LitePalSupport() {
    }

    /**
     * Writes this instance: updates its own row when it already has one, otherwise inserts a new
     * row. Returns true when a row was written.
     */
    public boolean save() {
        return EntityStore.save(this);
    }

    /**
     * conditions[0] is an SQL where-clause, the rest are its "?" arguments. Every row matching it
     * is overwritten with this instance's values; when none matches, a new row is inserted. With
     * no conditions this behaves like save(). Runs synchronously; the result is handed to the
     * listener given to {@link AsyncSaveResult#listen}.
     */
    public AsyncSaveResult saveOrUpdateAsync(String... conditions) {
        return new AsyncSaveResult(EntityStore.saveOrUpdate(this, conditions));
    }

    /** Used by EntityStore; not part of the app-facing surface. */
    final long litePalStubRowId() {
        return storedRowId;
    }

    /** Used by EntityStore; not part of the app-facing surface. */
    final void litePalStubSetRowId(long rowId) {
        storedRowId = rowId;
    }
}
