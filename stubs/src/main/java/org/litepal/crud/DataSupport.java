package org.litepal.crud;

/*
 * Stand-in for the LitePal ORM's DataSupport (org.litepal.crud.DataSupport), which no registry
 * serves. A small working replacement on Android's own SQLite, with only the members the app
 * calls: save(), update(long), getBaseObjId(), where(...).order(...).find(Class),
 * findFirst(Class) and deleteAll(Class, ...).
 *
 * One database, Constant.APP_DATABASE_NAME, opened through CustomAppliction.getContext(). Each model
 * class gets a table of its simple name, created on first use, with an "id" INTEGER PRIMARY KEY
 * AUTOINCREMENT column (the object's baseObjId) and one column per non-static, non-transient field
 * of type int/long/short/float/double/boolean/String (or their boxed forms), taken from the class
 * and its superclasses up to DataSupport. A field named "id" is left out, since that column is the
 * row id. Values always travel as bind arguments, never inside the SQL text.
 */

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.lanreno.stepcounter.business.CustomAppliction;
import info.lanreno.stepcounter.config.Constant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final String ID = "id";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sCreatedTables = new HashSet<>();

    /** Row id of this object; 0 until it is saved or when it was not loaded from the database. */
    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Stores this object: a new object is inserted; an object that already has a row id updates
     * that row, and is inserted again when the row no longer exists (e.g. after deleteAll).
     */
    public boolean save() {
        SQLiteDatabase db = database(getClass());
        String table = tableName(getClass());
        ContentValues values = toValues(this);
        if (baseObjId > 0
                && db.update(table, values, ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long rowId = db.insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        baseObjId = rowId;
        return true;
    }

    /** Writes this object's field values to the row with the given id; returns the rows changed. */
    public int update(long id) {
        SQLiteDatabase db = database(getClass());
        return db.update(tableName(getClass()), toValues(this), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Starts a query. conditions[0] is the where clause with "?" placeholders, the rest are the
     * values bound to them, e.g. where("date = ?", date).
     */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    /** The row with the lowest id, or null when the table is empty. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, ID, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes the rows matching the conditions (same form as where()), or every row when none are
     * given; returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        String clause = conditions != null && conditions.length > 0 ? conditions[0] : null;
        return db.delete(tableName(modelClass), clause, whereArgs(conditions));
    }

    /** A query built by where(); order() sets the ORDER BY clause and find() runs it. */
    public static class Query {
        private final String[] mConditions;
        private String mOrderBy;

        Query(String[] conditions) {
            mConditions = conditions;
        }

        public Query order(String column) {
            mOrderBy = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String clause = mConditions != null && mConditions.length > 0 ? mConditions[0] : null;
            return query(modelClass, clause, whereArgs(mConditions), mOrderBy, null);
        }
    }

    // ---------------------------------------------------------------- internals

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T> List<T> query(Class<T> modelClass, String selection, String[] args,
                                     String orderBy, String limit) {
        SQLiteDatabase db = database(modelClass);
        List<Field> fields = columnFields(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, selection, args, null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        readColumn(cursor, index, field, model);
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load " + modelClass.getName() + " from the database", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object model)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        }
    }

    private static ContentValues toValues(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(model.getClass())) {
                String name = "\"" + field.getName() + "\"";
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot read the fields of " + model.getClass().getName(), e);
        }
        return values;
    }

    /** The fields stored as columns, from the class up to (not including) DataSupport. */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || ID.equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * The open database, with the model's table created if this process has not done so yet. The
     * helper is reopened when the application context changes (a new Application instance).
     */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = CustomAppliction.getContext();
        if (sHelper == null || sContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = context;
            sHelper = new SQLiteOpenHelper(context, Constant.APP_DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created on first use of each model class.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            sCreatedTables.clear();
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        String table = tableName(modelClass);
        if (!sCreatedTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                    .append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnFields(modelClass)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
            sql.append(")");
            db.execSQL(sql.toString());
            sCreatedTables.add(table);
        }
        return db;
    }
}
