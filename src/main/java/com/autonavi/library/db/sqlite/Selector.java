package com.autonavi.library.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity table: where-conditions (values bound as parameters), order and limit.
 */
public class Selector {
    public final Class<?> entityType;
    public final StringBuilder where = new StringBuilder();
    public final List<String> whereArgs = new ArrayList<String>();
    public String orderBy;
    public int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Adds "column op ?" (joined with AND); the value is passed as a parameter. */
    public Selector where(String column, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column).append("\" ").append(op).append(" ?");
        whereArgs.add(String.valueOf(value));
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }
}
