package com.eltator.ivwen.statistics.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.misc.JavaxPersistenceImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseUtil {

    public static final String TAG = DatabaseUtil.class.getSimpleName();

    /**
     * Tells the upgrade which side's columns to copy: ADD means the model gained fields, DELETE
     * means it lost them.
     */
    public enum OperationType {
        ADD, DELETE
    }

    /**
     * 为DAO增/减字段
     * sqlite无法直接修改字段，所以会根据本地所有字段与model对应的class相比较后进行操作
     *
     * @param operationType {@link OperationType}
     */
    public static void upgradeTable(SQLiteDatabase db, ConnectionSource cs, Class<?> clazz, OperationType operationType) {
        // Any exception from here on is printed and swallowed; setTransactionSuccessful is then
        // never reached, so endTransaction rolls everything back, including the rename.
        String tableName = getTableName(clazz);
        db.beginTransaction();
        try {
            // 将旧表的名改为临时表名
            String tmpTableName = tableName + "_temp";
            String alterSql = "ALTER TABLE " + tableName + " RENAME TO " + tmpTableName;
            db.execSQL(alterSql);
            //依据字段创建新表
            try {
                // The first statement ORMLite generates for the class is taken as the CREATE
                // TABLE; if building or running it throws, createTable on the connection source is
                // tried instead.
                String createTableSql = TableUtils.getCreateTableStatements(cs, clazz).get(0).toString();
                db.execSQL(createTableSql);
            } catch (Exception e) {
                e.printStackTrace();
                TableUtils.createTable(cs, clazz);
            }
            String resultCulumns;
            if (operationType == OperationType.ADD) {
                // Example for ADD: an old table (id, name) and a new table (id, name, age) give
                // "id, name", because Arrays.toString yields "[id, name]" and the brackets are
                // stripped; age keeps its default in the copied rows.
                resultCulumns = Arrays.toString(getColumnNames(db, tmpTableName)).replace("[", "")
                        .replace("]", "");
            } else if (operationType == OperationType.DELETE) {
                // For DELETE the new table's columns are read, so a column that exists only in the
                // old table is left out of the copy.
                resultCulumns = Arrays.toString(getColumnNames(db, tableName)).replace("[", "")
                        .replace("]", "");
            } else {
                throw new IllegalArgumentException();
            }
            Log.e(TAG, "upgradeTable" + resultCulumns);
            // 插入数据到新表中
            db.execSQL("INSERT INTO " + tableName + "(" + resultCulumns + ")" + " SELECT "
                    + resultCulumns + " FROM " + tmpTableName);
            // 删除临时表
            db.execSQL("DROP TABLE IF EXISTS " + tmpTableName);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Resolves the table name in order: the DatabaseTable annotation's tableName if set and
     * non-empty, then the JPA entity name, then the class's simple name in lower case, so
     * StatRecord becomes statrecord.
     */
    private static String getTableName(Class<?> clazz) {
        DatabaseTable databaseTable = clazz.getAnnotation(DatabaseTable.class);
        final String tableName;
        if (databaseTable == null || databaseTable.tableName() == null
                || databaseTable.tableName().length() <= 0) {
            String name = new JavaxPersistenceImpl().getEntityName(clazz);
            if (name == null) {
                tableName = clazz.getSimpleName().toLowerCase();
            } else {
                tableName = name;
            }
        } else {
            tableName = databaseTable.tableName();
        }
        return tableName;
    }

    private static String[] getColumnNames(SQLiteDatabase db, String tableName) {
        String sql = "PRAGMA table_info(" + tableName + ")";
        List<String> columnNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    String columnName = cursor
                            .getString(cursor.getColumnIndexOrThrow("name"));
                    columnNames.add(columnName);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnNames.toArray(new String[0]);
    }

    public static void upgradeTableExceptEditFrom(SQLiteDatabase db, ConnectionSource cs, Class<?> clazz, OperationType operationType) {
        // Same steps as upgradeTable, except edit_from is never copied, so after the rebuild that
        // column holds its default or NULL in every row rather than the old value.
        String tableName = getTableName(clazz);
        db.beginTransaction();
        try {
            // 将旧表的名改为临时表名
            String tmpTableName = tableName + "_temp";
            String alterSql = "ALTER TABLE " + tableName + " RENAME TO " + tmpTableName;
            db.execSQL(alterSql);
            //依据字段创建新表
            try {
                String createTableSql = TableUtils.getCreateTableStatements(cs, clazz).get(0).toString();
                db.execSQL(createTableSql);
            } catch (Exception e) {
                e.printStackTrace();
                TableUtils.createTable(cs, clazz);
            }
            String resultCulumns;
            if (operationType == OperationType.ADD) {
                resultCulumns = Arrays.toString(getColumnNamesExceptEditFrom(db, tmpTableName)).replace("[", "")
                        .replace("]", "");
            } else if (operationType == OperationType.DELETE) {
                resultCulumns = Arrays.toString(getColumnNamesExceptEditFrom(db, tableName)).replace("[", "")
                        .replace("]", "");
            } else {
                throw new IllegalArgumentException();
            }
            Log.e(TAG, "upgradeTable" + resultCulumns);
            // 插入数据到新表中
            db.execSQL("INSERT INTO " + tableName + "(" + resultCulumns + ")" + " SELECT "
                    + resultCulumns + " FROM " + tmpTableName);
            // 删除临时表
            db.execSQL("DROP TABLE IF EXISTS " + tmpTableName);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private static String[] getColumnNamesExceptEditFrom(SQLiteDatabase db, String tableName) {
        String sql = "PRAGMA table_info(" + tableName + ")";
        List<String> columnNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    String columnName = cursor
                            .getString(cursor.getColumnIndexOrThrow("name"));
                    // The string literal is compared first so a null column name does not throw.
                    if (!"edit_from".equals(columnName)) {
                        columnNames.add(columnName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnNames.toArray(new String[0]);
    }
}
