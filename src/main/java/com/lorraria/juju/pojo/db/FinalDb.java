package com.lorraria.juju.pojo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.database.DatabaseUtils;
import android.util.Log;

import com.lorraria.juju.pojo.db.sqlite.DatabaseOpener;
import com.lorraria.juju.pojo.db.sqlite.SqlBuilder;
import com.lorraria.juju.pojo.db.sqlite.SqlInfo;
import com.lorraria.juju.pojo.db.table.Id;
import com.lorraria.juju.pojo.db.table.Property;
import com.lorraria.juju.pojo.db.table.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对象关系映射：每个数据库名（或路径）一个实例，表由实体类生成，首次使用时建表，实体新增字段时补列。
 * 调用者给出的 where / orderBy 原样拼入；本类自己的取值一律作为绑定参数。
 */
public class FinalDb {

	private static final String TAG = "FinalDb";

	private static final Map<String, FinalDb> sDaoMap = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;

	private final Set<String> mCheckedTables = Collections.synchronizedSet(new HashSet<String>());

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * @param dbName 数据库名，或数据库文件的完整路径
	 */
	public static synchronized FinalDb create(Context context, String dbName) {
		SQLiteDatabase database = DatabaseOpener.open(context, dbName);
		String key = DatabaseOpener.getDatabaseFile(context, dbName).getAbsolutePath();
		FinalDb dao = sDaoMap.get(key);
		if (dao == null || dao.db != database) {
			dao = new FinalDb(database);
			sDaoMap.put(key, dao);
		}
		return dao;
	}

	/**
	 * 保存；id 重复等失败时记录日志并返回 false。整型自增 id 写回实体。
	 */
	public boolean save(Object entity) {
		TableInfo table = checkTableExist(entity.getClass());
		SqlInfo sqlInfo = SqlBuilder.buildInsertSql(entity);
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sqlInfo.getSql());
			Object[] args = sqlInfo.getBindArgsAsArray();
			for (int i = 0; i < args.length; i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
			}
			long rowId = statement.executeInsert();
			Id id = table.getId();
			Object idValue = id == null ? null : id.getValue(entity);
			if (rowId != -1 && table.isAutoIncrementId() && (idValue == null || ((Number) idValue).longValue() == 0)) {
				Class<?> t = id.getDataType();
				id.setValue(entity, t == int.class || t == Integer.class ? Integer.valueOf((int) rowId) : Long.valueOf(rowId));
			}
			return rowId != -1;
		} catch (SQLException e) {
			Log.e(TAG, "save " + table.getTableName() + ": " + e.getMessage());
			return false;
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * 按 id 更新除 id 外的所有列
	 */
	public void update(Object entity) {
		TableInfo table = checkTableExist(entity.getClass());
		Property id = requireId(table);
		SqlInfo sqlInfo = SqlBuilder.buildUpdateSql(entity, SqlBuilder.quote(id.getColumn()) + "=?");
		if (sqlInfo != null) {
			sqlInfo.addValue(id.getValue(entity));
			db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
		}
	}

	/**
	 * 按调用者的 where 更新除 id 外的所有列
	 */
	public void update(Object entity, String strWhere) {
		checkTableExist(entity.getClass());
		SqlInfo sqlInfo = SqlBuilder.buildUpdateSql(entity, strWhere);
		if (sqlInfo != null) {
			db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
		}
	}

	public void deleteById(Class<?> clazz, Object idValue) {
		TableInfo table = checkTableExist(clazz);
		db.execSQL("DELETE FROM " + SqlBuilder.quote(table.getTableName()) + " WHERE "
				+ SqlBuilder.quote(requireId(table).getColumn()) + "=?", new Object[] { idValue });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo table = checkTableExist(clazz);
		db.execSQL(SqlBuilder.buildWhere("DELETE FROM " + SqlBuilder.quote(table.getTableName()), strWhere, null));
	}

	public void deleteAll(Class<?> clazz) {
		TableInfo table = checkTableExist(clazz);
		db.execSQL("DELETE FROM " + SqlBuilder.quote(table.getTableName()));
	}

	public <T> T findById(Object idValue, Class<T> clazz) {
		TableInfo table = checkTableExist(clazz);
		if (idValue == null) {
			return null;
		}
		String sql = "SELECT * FROM " + SqlBuilder.quote(table.getTableName()) + " WHERE "
				+ SqlBuilder.quote(requireId(table).getColumn()) + "=? LIMIT 1";
		List<T> list = query(clazz, sql, new String[] { idValue == null ? null : String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	/**
	 * @return an ArrayList
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo table = checkTableExist(clazz);
		return query(clazz, SqlBuilder.buildWhere("SELECT * FROM " + SqlBuilder.quote(table.getTableName()), strWhere, orderBy), null);
	}

	public boolean isTableExist(Class<?> clazz) {
		return tableExists(TableInfo.get(clazz).getTableName());
	}

	private boolean tableExists(String tableName) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[] { tableName });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private static Id requireId(TableInfo table) {
		if (table.getId() == null) {
			throw new IllegalStateException(table.getClazz().getName() + " has no id field");
		}
		return table.getId();
	}

	/**
	 * 表不存在时建表；已存在时补上实体新增字段的列（旧数据保留）
	 */
	private TableInfo checkTableExist(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		String name = table.getTableName();
		if (mCheckedTables.contains(name) && tableExists(name)) {
			return table;
		}
		if (!tableExists(name)) {
			db.execSQL(SqlBuilder.getCreatTableSQL(table));
		} else {
			Set<String> existing = new HashSet<String>();
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + SqlBuilder.quote(name) + ")", null);
			try {
				int nameIndex = cursor.getColumnIndex("name");
				while (cursor.moveToNext()) {
					existing.add(cursor.getString(nameIndex));
				}
			} finally {
				cursor.close();
			}
			for (Property p : table.getProperties()) {
				if (!existing.contains(p.getColumn())) {
					db.execSQL("ALTER TABLE " + SqlBuilder.quote(name) + " ADD COLUMN " + SqlBuilder.getColumnDefinition(p));
				}
			}
		}
		mCheckedTables.add(name);
		return table;
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] selectionArgs) {
		TableInfo table = TableInfo.get(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				Id id = table.getId();
				if (id != null) {
					int index = cursor.getColumnIndex(id.getColumn());
					if (index >= 0) {
						id.setValue(entity, cursor, index);
					}
				}
				for (Property p : table.getProperties()) {
					int index = cursor.getColumnIndex(p.getColumn());
					if (index >= 0) {
						p.setValue(entity, cursor, index);
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
	}
}
