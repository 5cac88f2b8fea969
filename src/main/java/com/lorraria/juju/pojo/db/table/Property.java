package com.lorraria.juju.pojo.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 实体字段与表中一列的对应。@ManyToOne 字段存的是所指对象的 id。
 */
public class Property {

	private Field field;
	private String column;
	private Class<?> dataType;
	private boolean manyToOne;

	public static boolean isSupportType(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
				|| type == Short.class || type == Byte.class || type == Boolean.class || type == Float.class
				|| type == Double.class || type == Character.class || Date.class.isAssignableFrom(type)
				|| type == byte[].class;
	}

	/**
	 * 建表时的列类型
	 */
	public static String getSqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		if (isSupportType(type)) {
			return "INTEGER";
		}
		return "";
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
		this.field.setAccessible(true);
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public boolean isManyToOne() {
		return manyToOne;
	}

	public void setManyToOne(boolean manyToOne) {
		this.manyToOne = manyToOne;
	}

	public String getSqlType() {
		return manyToOne ? "" : getSqlType(dataType);
	}

	public Object getRawValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 字段值转换为绑定参数：boolean 为 1/0，日期为毫秒，@ManyToOne 为所指对象的 id
	 */
	public Object getValue(Object entity) {
		Object value = getRawValue(entity);
		if (value == null) {
			return null;
		}
		if (manyToOne) {
			Id id = TableInfo.get(value.getClass()).getId();
			return id == null ? null : id.getValue(value);
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1L : 0L;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Character) {
			return value.toString();
		}
		return value;
	}

	public void setValue(Object entity, Object value) {
		try {
			if (value == null && dataType.isPrimitive()) {
				return;
			}
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 从游标的 index 列读出值写入实体；@ManyToOne 字段不读回
	 */
	public void setValue(Object entity, Cursor cursor, int index) {
		if (manyToOne) {
			return;
		}
		if (cursor.isNull(index)) {
			setValue(entity, null);
			return;
		}
		Class<?> t = dataType;
		Object value;
		if (t == String.class) {
			value = cursor.getString(index);
		} else if (t == int.class || t == Integer.class) {
			value = cursor.getInt(index);
		} else if (t == long.class || t == Long.class) {
			value = cursor.getLong(index);
		} else if (t == short.class || t == Short.class) {
			value = cursor.getShort(index);
		} else if (t == byte.class || t == Byte.class) {
			value = (byte) cursor.getInt(index);
		} else if (t == boolean.class || t == Boolean.class) {
			if (cursor.getType(index) == Cursor.FIELD_TYPE_STRING) {
				String s = cursor.getString(index);
				value = "1".equals(s) || "true".equalsIgnoreCase(s);
			} else {
				value = cursor.getLong(index) != 0;
			}
		} else if (t == float.class || t == Float.class) {
			value = cursor.getFloat(index);
		} else if (t == double.class || t == Double.class) {
			value = cursor.getDouble(index);
		} else if (t == char.class || t == Character.class) {
			String s = cursor.getString(index);
			value = s.length() > 0 ? s.charAt(0) : null;
		} else if (t == byte[].class) {
			value = cursor.getBlob(index);
		} else if (t == java.sql.Date.class) {
			value = new java.sql.Date(cursor.getLong(index));
		} else if (Date.class.isAssignableFrom(t)) {
			value = new Date(cursor.getLong(index));
		} else {
			return;
		}
		setValue(entity, value);
	}
}
