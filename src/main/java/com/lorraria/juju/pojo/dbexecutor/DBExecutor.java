package com.lorraria.juju.pojo.dbexecutor;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.lorraria.juju.pojo.db.sqlite.DatabaseOpener;
import com.lorraria.juju.pojo.dbexecutor.annotations.Check;
import com.lorraria.juju.pojo.dbexecutor.annotations.NotNull;
import com.lorraria.juju.pojo.dbexecutor.annotations.Unique;
import com.lorraria.juju.pojo.dbexecutor.database.DBHelper;
import com.lorraria.juju.pojo.dbexecutor.exception.DbException;
import com.lorraria.juju.pojo.dbexecutor.table.Column;
import com.lorraria.juju.pojo.dbexecutor.table.Table;
import com.lorraria.juju.pojo.dbexecutor.table.TableFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作执行器：每个数据库名（或路径）一个实例，表由 TableFactory 从实体类生成。
 * 首次使用某表时建表；表的列与实体不符（实体新增了字段）时删表重建，缓存数据随之清空。
 * 调用者给出的 where / orderBy 原样拼入；本类自己的取值一律作为绑定参数。
 * 写操作失败时记录日志并返回 false，查询失败时返回空列表。
 */
public class DBExecutor {

    private static final String TAG = "DBExecutor";

    private static final Map<String, DBExecutor> sExecutors = new HashMap<String, DBExecutor>();

    private final DBHelper mDBHelper;

    private final Set<String> mCheckedTables = Collections.synchronizedSet(new HashSet<String>());

    private DBExecutor(final SQLiteDatabase database, final String path) {
        mDBHelper = new DBHelper() {
            @Override
            public SQLiteDatabase getDatabase() {
                return database;
            }

            @Override
            public String getDatabasePath() {
                return path;
            }
        };
    }

    /**
     * @param dbName 数据库名，或数据库文件的完整路径
     */
    public static synchronized DBExecutor getInstance(Context context, String dbName) {
        SQLiteDatabase database = DatabaseOpener.open(context, dbName);
        String path = DatabaseOpener.getDatabaseFile(context, dbName).getAbsolutePath();
        DBExecutor executor = sExecutors.get(path);
        if (executor == null || executor.mDBHelper.getDatabase() != database) {
            executor = new DBExecutor(database, path);
            sExecutors.put(path, executor);
        }
        return executor;
    }

    public DBHelper getDBHelper() {
        return mDBHelper;
    }

    private SQLiteDatabase db() {
        return mDBHelper.getDatabase();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    // ---------------------------------------------------------------- tables

    private static String getCreateTableSql(Table table) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(quote(table.getTableName())).append(" (");
        Column idColumn = table.getIdColumn();
        // SQLite allows AUTOINCREMENT only on a column declared exactly INTEGER
        sb.append(quote(idColumn.getColumnName())).append(table.isAutoIncrement()
                ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                : " " + idColumn.getConverter().getDBType().name() + " PRIMARY KEY");
        for (Column column : table.getColumnsMap().values()) {
            if (column == idColumn) {
                continue;
            }
            sb.append(", ").append(quote(column.getColumnName())).append(" ")
                    .append(column.getConverter().getDBType().name());
            if (column.getColumnField().getAnnotation(NotNull.class) != null) {
                sb.append(" NOT NULL");
            }
            if (column.getColumnField().getAnnotation(Unique.class) != null) {
                sb.append(" UNIQUE");
            }
            Check check = column.getColumnField().getAnnotation(Check.class);
            if (check != null) {
                sb.append(" CHECK(").append(check.value()).append(")");
            }
            com.lorraria.juju.pojo.dbexecutor.annotations.Column annotation = column.getColumnField()
                    .getAnnotation(com.lorraria.juju.pojo.dbexecutor.annotations.Column.class);
            if (annotation != null && !TextUtils.isEmpty(annotation.defaultValue())) {
                sb.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(annotation.defaultValue()));
            }
        }
        return sb.append(")").toString();
    }

    private static boolean exists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 实体有而表中没有的列名
     */
    private static List<String> missingColumns(SQLiteDatabase db, Table table) {
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.getTableName()) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        List<String> missing = new ArrayList<String>();
        for (String name : table.getColumnsMap().keySet()) {
            if (!existing.contains(name)) {
                missing.add(name);
            }
        }
        return missing;
    }

    public void createTableIfNotExist(SQLiteDatabase db, Class<?> clazz) throws DbException {
        Table table = TableFactory.getTable(clazz);
        try {
            db.execSQL(getCreateTableSql(table));
            mCheckedTables.add(table.getTableName());
        } catch (SQLException e) {
            throw new DbException("create table " + table.getTableName() + " failed", e);
        }
    }

    /**
     * @return false when the table does not exist
     * @throws DbException "table X has no column named Y" when the table lacks a column of the entity
     */
    public boolean tableIsExist(Class<?> clazz) throws DbException {
        Table table = TableFactory.getTable(clazz);
        if (!exists(db(), table.getTableName())) {
            return false;
        }
        List<String> missing = missingColumns(db(), table);
        if (!missing.isEmpty()) {
            throw new DbException("table " + table.getTableName() + " has no column named " + missing.get(0));
        }
        return true;
    }

    public void dropTable(Class<?> clazz) {
        Table table = TableFactory.getTable(clazz);
        mCheckedTables.remove(table.getTableName());
        db().execSQL("DROP TABLE IF EXISTS " + quote(table.getTableName()));
    }

    /**
     * 首次使用时建表，列不符时重建
     */
    private Table checkTable(Class<?> clazz) {
        Table table = TableFactory.getTable(clazz);
        String name = table.getTableName();
        if (mCheckedTables.contains(name) && exists(db(), name)) {
            return table;
        }
        if (exists(db(), name) && !missingColumns(db(), table).isEmpty()) {
            Log.w(TAG, "schema of " + name + " changed, table rebuilt");
            dropTable(clazz);
        }
        try {
            createTableIfNotExist(db(), clazz);
        } catch (DbException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return table;
    }

    // ---------------------------------------------------------------- writes

    private boolean insert(Table table, Object entity) {
        Column idColumn = table.getIdColumn();
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        boolean generateId = false;
        for (Column column : table.getColumnsMap().values()) {
            Object value = column.getSqlValue(entity);
            if (column == idColumn && table.isAutoIncrement()
                    && (value == null || value instanceof Number && ((Number) value).longValue() == 0)) {
                generateId = true;
                continue;
            }
            names.add(quote(column.getColumnName()));
            values.add(value);
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.getTableName()));
        if (names.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            sql.append(" (").append(TextUtils.join(",", names)).append(") VALUES (");
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
            }
            sql.append(")");
        }
        SQLiteStatement statement = db().compileStatement(sql.toString());
        try {
            for (int i = 0; i < values.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                return false;
            }
            if (generateId) {
                Class<?> type = idColumn.getColumnField().getType();
                idColumn.setJavaValue(entity, type == int.class || type == Integer.class
                        ? (Object) Integer.valueOf((int) rowId) : (Object) Long.valueOf(rowId));
            }
            return true;
        } finally {
            statement.close();
        }
    }

    public boolean insert(Object entity) {
        Table table = checkTable(entity.getClass());
        try {
            return insert(table, entity);
        } catch (SQLException e) {
            Log.e(TAG, "insert into " + table.getTableName() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * 在一个事务中插入；失败的行（如 id 重复）记录日志后跳过
     *
     * @return false when a row failed
     */
    public boolean insertAll(List<?> entities) {
        if (entities == null || entities.isEmpty()) {
            return true;
        }
        Table table = checkTable(entities.get(0).getClass());
        SQLiteDatabase db = db();
        boolean allInserted = true;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                try {
                    allInserted &= insert(table, entity);
                } catch (SQLException e) {
                    Log.e(TAG, "insertAll into " + table.getTableName() + ": " + e.getMessage());
                    allInserted = false;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return allInserted;
    }

    private void updateById(Table table, Object entity) {
        Column idColumn = table.getIdColumn();
        List<Object> values = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.getTableName())).append(" SET ");
        for (Column column : table.getColumnsMap().values()) {
            if (column == idColumn) {
                continue;
            }
            sql.append(values.isEmpty() ? "" : ",").append(quote(column.getColumnName())).append("=?");
            values.add(column.getSqlValue(entity));
        }
        if (values.isEmpty()) {
            return;
        }
        sql.append(" WHERE ").append(quote(idColumn.getColumnName())).append("=?");
        values.add(idColumn.getSqlValue(entity));
        db().execSQL(sql.toString(), values.toArray());
    }

    /**
     * 按 id 更新除 id 外的所有列
     */
    public boolean updateById(Object entity) {
        Table table = checkTable(entity.getClass());
        try {
            updateById(table, entity);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "update " + table.getTableName() + ": " + e.getMessage());
            return false;
        }
    }

    public boolean updateAllById(List<?> entities) {
        if (entities == null || entities.isEmpty()) {
            return true;
        }
        Table table = checkTable(entities.get(0).getClass());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                updateById(table, entity);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "updateAll " + table.getTableName() + ": " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param idOrEntity the id value, or an entity of the class whose id is used
     */
    public boolean deleteById(Class<?> clazz, Object idOrEntity) {
        Table table = checkTable(clazz);
        Object id = clazz.isInstance(idOrEntity) ? table.getIdColumn().getSqlValue(idOrEntity) : idOrEntity;
        return execute(table, "DELETE FROM " + quote(table.getTableName()) + " WHERE "
                + quote(table.getIdColumn().getColumnName()) + "=?", new Object[]{id});
    }

    public boolean deleteByWhere(Class<?> clazz, String where) {
        Table table = checkTable(clazz);
        String sql = "DELETE FROM " + quote(table.getTableName());
        if (!TextUtils.isEmpty(where)) {
            sql += " WHERE " + where;
        }
        return execute(table, sql, new Object[0]);
    }

    public boolean deleteAll(Class<?> clazz) {
        Table table = checkTable(clazz);
        return execute(table, "DELETE FROM " + quote(table.getTableName()), new Object[0]);
    }

    private boolean execute(Table table, String sql, Object[] args) {
        try {
            db().execSQL(sql, args);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, table.getTableName() + ": " + e.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------- queries

    public <T> T findById(Class<T> clazz, Object id) {
        Table table = checkTable(clazz);
        if (id == null) {
            return null;
        }
        List<T> list = query(clazz, quote(table.getIdColumn().getColumnName()) + "=?",
                new String[]{id == null ? null : String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null, null);
    }

    /**
     * @param isDesc true 降序
     */
    public <T> List<T> findAllByOrderBy(Class<T> clazz, String orderBy, boolean isDesc) {
        return query(clazz, null, null, orderBy(orderBy, isDesc));
    }

    public <T> List<T> findAllByWhereAndOrderBy(Class<T> clazz, String where, String orderBy, boolean isDesc) {
        return query(clazz, where, null, orderBy(orderBy, isDesc));
    }

    public <T> List<T> findAllByWhereAndOrderBy(Class<T> clazz, String where, String orderBy, boolean isDesc,
            String orderBy1, boolean isDesc1) {
        return query(clazz, where, null, orderBy(orderBy, isDesc, orderBy1, isDesc1));
    }

    public <T> List<T> findAllByWhereAndOrderBy(Class<T> clazz, String where, String orderBy, boolean isDesc,
            String orderBy1, boolean isDesc1, String orderBy2, boolean isDesc2) {
        return query(clazz, where, null, orderBy(orderBy, isDesc, orderBy1, isDesc1, orderBy2, isDesc2));
    }

    /**
     * pairs of (column, isDesc); empty columns are left out
     */
    private static String orderBy(Object... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String column = (String) pairs[i];
            if (TextUtils.isEmpty(column)) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : ", ").append(column)
                    .append(((Boolean) pairs[i + 1]).booleanValue() ? " DESC" : " ASC");
        }
        return sb.toString();
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        Table table = checkTable(clazz);
        List<T> list = new ArrayList<T>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.getTableName()));
        if (!TextUtils.isEmpty(where)) {
            sql.append(" WHERE ").append(where);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql.toString(), args);
            while (cursor.moveToNext()) {
                list.add(toEntity(table, clazz, cursor));
            }
        } catch (SQLException e) {
            Log.e(TAG, "query " + table.getTableName() + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static <T> T toEntity(Table table, Class<T> clazz, Cursor cursor) {
        T entity;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
        for (Column column : table.getColumnsMap().values()) {
            int index = cursor.getColumnIndex(column.getColumnName());
            if (index < 0) {
                continue;
            }
            Object value = null;
            if (!cursor.isNull(index)) {
                switch (column.getConverter().getDBType()) {
                    case INTEGER:
                        value = cursor.getInt(index);
                        break;
                    case BIGINT:
                        value = cursor.getLong(index);
                        break;
                    case REAL:
                        value = cursor.getDouble(index);
                        break;
                    case BLOB:
                        value = cursor.getBlob(index);
                        break;
                    default:
                        value = cursor.getString(index);
                        break;
                }
            }
            column.setJavaValue(entity, value);
        }
        return entity;
    }
}
