package com.autonavi.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Context;

import com.autonavi.library.db.annotation.Column;
import com.autonavi.library.db.annotation.Id;
import com.autonavi.library.db.annotation.Table;
import com.autonavi.library.db.sqlite.Selector;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Annotation mapping of entities (@Table, @Id, @Column) onto one SQLite database through the
 * framework. A table is created on first use; every value goes in as a parameter.
 */
public class DbUtils {
    private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    public final DaoConfig config;
    public final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<String>();

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(DaoConfig config) {
        this.config = config;
        if (config.getDbDir() != null) {
            File dir = new File(config.getDbDir());
            dir.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.getDbName()), null);
        } else {
            database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        }
        int oldVersion = database.getVersion();
        if (oldVersion != config.getDbVersion()) {
            if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(this, oldVersion, config.getDbVersion());
            }
            database.setVersion(config.getDbVersion());
        }
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context));
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String key = config.getDbDir() != null ? new File(config.getDbDir(), config.getDbName()).getPath()
                : config.getContext().getDatabasePath(config.getDbName()).getPath();
        DbUtils db = INSTANCES.get(key);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(config);
            INSTANCES.put(key, db);
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
    }

    private static Field idField(Class<?> type) {
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Id.class)) {
                f.setAccessible(true);
                return f;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no @Id field");
    }

    private static String idColumn(Field id) {
        String column = id.getAnnotation(Id.class).column();
        return column.length() > 0 ? column : id.getName();
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String column(Field f) {
        String column = f.getAnnotation(Column.class).column();
        return column.length() > 0 ? column : f.getName();
    }

    private static boolean isAutoId(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == boolean.class || t == Integer.class
                || t == Long.class || t == Short.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private synchronized void createTableIfNotExist(Class<?> type) {
        String table = tableName(type);
        if (tables.contains(table)) {
            return;
        }
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (\"")
                .append(idColumn(id)).append('"');
        sql.append(isAutoId(id) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
        for (Field f : columnFields(type)) {
            sql.append(", \"").append(column(f)).append("\" ").append(sqlType(f.getType()));
        }
        sql.append(')');
        database.execSQL(sql.toString());
        tables.add(table);
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        Object idValue = id.get(entity);
        if (!isAutoId(id) || (idValue != null && ((Number) idValue).longValue() != 0)) {
            put(values, idColumn(id), idValue);
        }
        for (Field f : columnFields(entity.getClass())) {
            put(values, column(f), f.get(entity));
        }
        return values;
    }

    private static void setField(Field f, Object entity, Cursor c, int index) throws IllegalAccessException {
        if (index < 0 || c.isNull(index)) {
            return;
        }
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, c.getInt(index));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, c.getLong(index));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, c.getShort(index));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, c.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(entity, c.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, c.getDouble(index));
        } else if (t == byte[].class) {
            f.set(entity, c.getBlob(index));
        } else {
            f.set(entity, c.getString(index));
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String orderBy, String limit)
            throws DbException {
        createTableIfNotExist(type);
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = database.query('"' + tableName(type) + '"', null, where, args, null, null, orderBy, limit);
            Field id = idField(type);
            List<Field> fields = columnFields(type);
            while (c.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                setField(id, entity, c, c.getColumnIndex(idColumn(id)));
                for (Field f : fields) {
                    setField(f, entity, c, c.getColumnIndex(column(f)));
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public <T> T findById(Class<T> type, Object idValue) throws DbException {
        List<T> list = query(type, '"' + idColumn(idField(type)) + "\" = ?",
                new String[]{String.valueOf(idValue)}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, null, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.entityType, selector.where.length() > 0 ? selector.where.toString() : null,
                selector.whereArgs.isEmpty() ? null : selector.whereArgs.toArray(new String[0]),
                selector.orderBy, selector.limit >= 0 ? String.valueOf(selector.limit) : null);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            long rowId = database.insertOrThrow('"' + tableName(entity.getClass()) + '"', null, toValues(entity));
            Field id = idField(entity.getClass());
            if (isAutoId(id) && (id.get(entity) == null || ((Number) id.get(entity)).longValue() == 0)) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            Field id = idField(entity.getClass());
            if (isAutoId(id) && (id.get(entity) == null || ((Number) id.get(entity)).longValue() == 0)) {
                save(entity);
                return;
            }
            database.insertWithOnConflict('"' + tableName(entity.getClass()) + '"', null, toValues(entity),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            Field id = idField(entity.getClass());
            database.delete('"' + tableName(entity.getClass()) + '"', '"' + idColumn(id) + "\" = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }
}
