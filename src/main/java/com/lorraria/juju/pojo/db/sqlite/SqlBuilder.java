package com.lorraria.juju.pojo.db.sqlite;

import com.lorraria.juju.pojo.db.table.Id;
import com.lorraria.juju.pojo.db.table.Property;
import com.lorraria.juju.pojo.db.table.TableInfo;

import java.util.List;

/**
 * 由实体生成带绑定参数的 sql 语句
 */
public class SqlBuilder {

	private SqlBuilder() {
	}

	public static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public static String getCreatTableSQL(TableInfo table) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sb.append(quote(table.getTableName())).append(" (");
		boolean first = true;
		Id id = table.getId();
		if (id != null) {
			sb.append(quote(id.getColumn()));
			sb.append(table.isAutoIncrementId() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			first = false;
		}
		for (Property p : table.getProperties()) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(getColumnDefinition(p));
		}
		if (first) {
			sb.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		return sb.append(")").toString();
	}

	public static String getColumnDefinition(Property p) {
		String type = p.getSqlType();
		return type.length() == 0 ? quote(p.getColumn()) : quote(p.getColumn()) + " " + type;
	}

	/**
	 * INSERT of every column; an integer id that is still null or 0 is left to the database
	 */
	public static SqlInfo buildInsertSql(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		SqlInfo info = new SqlInfo();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Id id = table.getId();
		if (id != null) {
			Object idValue = id.getValue(entity);
			if (!(table.isAutoIncrementId() && (idValue == null || ((Number) idValue).longValue() == 0))) {
				columns.append(quote(id.getColumn()));
				marks.append("?");
				info.addValue(idValue);
			}
		}
		for (Property p : table.getProperties()) {
			if (columns.length() > 0) {
				columns.append(",");
				marks.append(",");
			}
			columns.append(quote(p.getColumn()));
			marks.append("?");
			info.addValue(p.getValue(entity));
		}
		if (columns.length() == 0) {
			info.setSql("INSERT INTO " + quote(table.getTableName()) + " DEFAULT VALUES");
		} else {
			info.setSql("INSERT INTO " + quote(table.getTableName()) + " (" + columns + ") VALUES (" + marks + ")");
		}
		return info;
	}

	/**
	 * UPDATE of every column but the id; the where clause is the caller's
	 */
	public static SqlInfo buildUpdateSql(Object entity, String where) {
		TableInfo table = TableInfo.get(entity.getClass());
		SqlInfo info = new SqlInfo();
		List<Property> properties = table.getProperties();
		if (properties.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("UPDATE ").append(quote(table.getTableName())).append(" SET ");
		for (int i = 0; i < properties.size(); i++) {
			Property p = properties.get(i);
			if (i > 0) {
				sb.append(",");
			}
			sb.append(quote(p.getColumn())).append("=?");
			info.addValue(p.getValue(entity));
		}
		if (where != null && where.trim().length() > 0) {
			sb.append(" WHERE ").append(where);
		}
		info.setSql(sb.toString());
		return info;
	}

	public static String buildWhere(String sql, String where, String orderBy) {
		StringBuilder sb = new StringBuilder(sql);
		if (where != null && where.trim().length() > 0) {
			sb.append(" WHERE ").append(where);
		}
		if (orderBy != null && orderBy.trim().length() > 0) {
			sb.append(" ORDER BY ").append(orderBy);
		}
		return sb.toString();
	}
}
