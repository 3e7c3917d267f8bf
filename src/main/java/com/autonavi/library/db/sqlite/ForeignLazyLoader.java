/*
 * Defers loading the rows linked by a foreign-key column until they are asked for. It stores the
 * local key value in database form. On demand, it queries the foreign entity type for rows whose
 * foreign column equals that value, through the db owned by the column's table. Both fetches
 * return null when the column has no table.
 */
package com.autonavi.library.db.sqlite;

import com.autonavi.library.db.DbException;
import com.autonavi.library.db.table.ColumnUtils;
import com.autonavi.library.db.table.Foreign;
import com.autonavi.library.db.table.Table;

import java.util.List;

public class ForeignLazyLoader<T> {
    public final Foreign foreignColumn;
    public Object columnValue;

    public ForeignLazyLoader(Foreign column, Object columnValue) {
        this.foreignColumn = column;
        // Converting once here lets the where clause compare against the stored database form.
        this.columnValue = ColumnUtils.convert2DbColumnValueIfNeeded(columnValue);
    }

    public List<T> getAllFromDb() throws DbException {
        Table t = foreignColumn.getTable();
        if (t != null) {
            return (List<T>) t.db.findAll(Selector.from(foreignColumn.getForeignEntityType())
                    .where(foreignColumn.getForeignColumnName(), "=", columnValue));
        } else {
            return null;
        }
    }

    public T getFirstFromDb() throws DbException {
        Table t = foreignColumn.getTable();
        if (t != null) {
            return (T) t.db.findFirst(Selector.from(foreignColumn.getForeignEntityType())
                    .where(foreignColumn.getForeignColumnName(), "=", columnValue));
        } else {
            return null;
        }
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = ColumnUtils.convert2DbColumnValueIfNeeded(columnValue);
    }

}
