/*
 * Stand-in for the LitePal library (org.litepal), which no registry serves.
 * What it does: the storage behind the stand-in. Internal to org.litepal; the app never names it.
 *
 * - One SQLite database file, "litepal.db", opened through the Context given to
 *   LitePal.initialize(Context).
 * - One table per entity class, named after the class's simple name, created on first use
 *   (CREATE TABLE IF NOT EXISTS). Existing tables are never altered.
 * - Columns: the declared non-static, non-transient, non-synthetic fields of the entity class and
 *   its superclasses below LitePalSupport whose type is String, int/Integer, long/Long,
 *   double/Double, float/Float or boolean/Boolean (booleans stored as 0/1). Other fields (lists,
 *   nested objects) are not stored and keep their constructor value when read back.
 * - A hidden key column "litepal_stub_id" (INTEGER PRIMARY KEY AUTOINCREMENT) orders rows, so
 *   "last" means most recently inserted.
 * - Conditions are {whereClause, arg1, arg2, ...}; the where-clause is passed to SQLite as given
 *   (both "userId=?" with arguments and inline "userId = 5" work).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EntityStore {

    /**
     * The name and version 1 are fixed here. LitePal itself takes both from its litepal.xml
     * configuration, and this stub reads no configuration.
     */
    public static final String DATABASE_NAME = "litepal.db";
    /**
     * LitePal keys rows by an id column and writes the key back into the model's id field. This
     * stub keeps its own key column instead and holds the key only in LitePalSupport's transient
     * row id.
     */
    static final String ID_COLUMN = "litepal_stub_id";

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> columnCache = new HashMap<>();

    private EntityStore() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("LitePal.initialize: context is null");
        }
        Context app = context.getApplicationContext();
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(app != null ? app : context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created per class on first use
            }

            // This body is empty, so an existing table is never altered. LitePal, by contrast,
            // upgrades its tables when the version in litepal.xml rises.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        createdTables.clear();
    }

    // ------------------------------------------------------------------ writes

    static synchronized boolean save(LitePalSupport entity) {
        SQLiteDatabase db = table(entity.getClass());
        String table = tableName(entity.getClass());
        ContentValues values = toValues(entity);
        long rowId = entity.litePalStubRowId();
        if (rowId > 0) {
            int updated = db.update(quote(table), values, ID_COLUMN + " = ?",
                    new String[]{String.valueOf(rowId)});
            if (updated > 0) {
                return true;
            }
        }
        return insert(db, table, entity, values);
    }

    static synchronized boolean saveOrUpdate(LitePalSupport entity, String... conditions) {
        String where = whereOf(conditions);
        if (where == null) {
            return save(entity);
        }
        String[] args = argsOf(conditions);
        SQLiteDatabase db = table(entity.getClass());
        String table = tableName(entity.getClass());
        long lastMatch = -1;
        Cursor c = db.query(quote(table), new String[]{ID_COLUMN}, where, args, null, null,
                ID_COLUMN + " ASC");
        try {
            while (c.moveToNext()) {
                lastMatch = c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = toValues(entity);
        if (lastMatch < 0) {
            return insert(db, table, entity, values);
        }
        int updated = db.update(quote(table), values, where, args);
        entity.litePalStubSetRowId(lastMatch);
        return updated > 0;
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = table(modelClass);
        return db.delete(quote(tableName(modelClass)), whereOf(conditions), argsOf(conditions));
    }

    // ------------------------------------------------------------------ reads

    public static synchronized <T> T findLast(Class<T> modelClass, String... conditions) {
        SQLiteDatabase db = table(modelClass);
        Cursor c = db.query(quote(tableName(modelClass)), null, whereOf(conditions),
                argsOf(conditions), null, null, ID_COLUMN + " DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return fromCursor(modelClass, c);
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ helpers

    private static boolean insert(SQLiteDatabase db, String table, LitePalSupport entity,
                                  ContentValues values) {
        if (values.size() == 0) {
            values.putNull(ID_COLUMN);
        }
        long id = db.insert(quote(table), null, values);
        if (id == -1) {
            return false;
        }
        entity.litePalStubSetRowId(id);
        return true;
    }

    private static SQLiteDatabase table(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException(
                    "LitePal.initialize(context) must be called before using the database");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(modelClass)) {
            // IF NOT EXISTS keeps an existing table as it stands. A field added to the entity
            // later gets no column here, unlike LitePal's upgrade on a version change.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(tableName(modelClass)))
                    .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
            createdTables.add(modelClass);
        }
        return db;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String whereOf(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return null;
        }
        String where = conditions[0];
        return (where == null || where.trim().isEmpty()) ? null : where;
    }

    private static String[] argsOf(String[] conditions) {
        if (whereOf(conditions) == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isSimple(Class<?> t) {
        return t == String.class
                || t == int.class || t == Integer.class
                || t == long.class || t == Long.class
                || t == double.class || t == Double.class
                || t == float.class || t == Float.class
                || t == boolean.class || t == Boolean.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> cached = columnCache.get(modelClass);
        if (cached != null) {
            return cached;
        }
        List<Field> result = new ArrayList<>();
        Set<String> names = new HashSet<>();
        names.add(ID_COLUMN.toLowerCase());
        for (Class<?> k = modelClass; k != null && k != LitePalSupport.class && k != Object.class;
             k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || !isSimple(f.getType())) {
                    continue;
                }
                // SQLite column names are case-insensitive; the most derived field wins.
                if (!names.add(f.getName().toLowerCase())) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        columnCache.put(modelClass, result);
        return result;
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Integer) {
                    values.put(name, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else if (v instanceof Float) {
                    values.put(name, (Float) v);
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("LitePal stand-in: cannot read fields of "
                    + entity.getClass().getName(), e);
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor c) {
        T entity = newInstance(modelClass);
        try {
            for (Field f : columns(modelClass)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(entity, null);
                    }
                } else if (t == String.class) {
                    f.set(entity, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(entity, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, c.getLong(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(entity, c.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, c.getFloat(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(entity, c.getInt(i) != 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("LitePal stand-in: cannot set fields of "
                    + modelClass.getName(), e);
        }
        if (entity instanceof LitePalSupport) {
            int idIndex = c.getColumnIndex(ID_COLUMN);
            if (idIndex >= 0) {
                ((LitePalSupport) entity).litePalStubSetRowId(c.getLong(idIndex));
            }
        }
        return entity;
    }

    /**
     * Entities need not have a no-argument constructor (OneStopDB has none): try that first, then
     * each constructor with placeholder arguments ("" for String, zero/false for numbers and
     * booleans, null otherwise); the fields are overwritten from the row afterwards. Last resort:
     * allocate without a constructor through sun.misc.Unsafe, present on the JVM and on Android.
     */
    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> noArg = modelClass.getDeclaredConstructor();
            noArg.setAccessible(true);
            return noArg.newInstance();
        } catch (Throwable ignored) {
            // fall through
        }
        Constructor<?>[] constructors = modelClass.getDeclaredConstructors();
        Arrays.sort(constructors, (a, b) -> a.getParameterTypes().length - b.getParameterTypes().length);
        for (Constructor<?> ctor : constructors) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = placeholder(types[i]);
            }
            try {
                ctor.setAccessible(true);
                return modelClass.cast(ctor.newInstance(args));
            } catch (Throwable ignored) {
                // try the next one
            }
        }
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
            return modelClass.cast(allocate.invoke(theUnsafe.get(null), modelClass));
        } catch (Throwable e) {
            throw new IllegalStateException("LitePal stand-in: cannot instantiate "
                    + modelClass.getName(), e);
        }
    }

    private static Object placeholder(Class<?> t) {
        if (t == String.class) return "";
        if (t == int.class || t == Integer.class) return 0;
        if (t == long.class || t == Long.class) return 0L;
        if (t == double.class || t == Double.class) return 0.0;
        if (t == float.class || t == Float.class) return 0f;
        if (t == boolean.class || t == Boolean.class) return false;
        if (t == short.class || t == Short.class) return (short) 0;
        if (t == byte.class || t == Byte.class) return (byte) 0;
        if (t == char.class || t == Character.class) return (char) 0;
        return null;
    }
}
