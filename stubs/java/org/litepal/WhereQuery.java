/*
 * Stand-in for the LitePal library (org.litepal), which no registry serves.
 * What it does: the query returned by LitePal.where(conditions); findLast(Class) gives the most
 * recently inserted matching row, or null.
 */
package org.litepal;

import org.litepal.crud.EntityStore;

public final class WhereQuery {

    private final String[] conditions;

    WhereQuery(String[] conditions) {
        this.conditions = conditions == null ? new String[0] : conditions.clone();
    }

    public <T> T findLast(Class<T> modelClass) {
        return EntityStore.findLast(modelClass, conditions);
    }
}
