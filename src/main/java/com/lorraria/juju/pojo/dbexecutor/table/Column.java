package com.lorraria.juju.pojo.dbexecutor.table;

import com.lorraria.juju.pojo.dbexecutor.converters.ColumnConverterFactory;
import com.lorraria.juju.pojo.dbexecutor.converters.IColumnConverter;

import java.lang.reflect.Field;

/**
 * 表中的一列：实体字段、列名和字段转换器
 */
public class Column {

    private final Field mColumnField;
    private final String mColumnName;
    private final IColumnConverter mConverter;

    public Column(Field columnField, String columnName) {
        mColumnField = columnField;
        mColumnName = columnName;
        mConverter = ColumnConverterFactory.getConverter(columnField.getType());
    }

    public Field getColumnField() {
        return mColumnField;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public IColumnConverter getConverter() {
        return mConverter;
    }

    /**
     * 字段值转换为 sql 值，null 保持 null
     */
    public Object getSqlValue(Object entity) {
        try {
            Object value = mColumnField.get(entity);
            return value == null ? null : mConverter.toSqlValue(value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 把数据库值写回实体字段；null 不写入基本类型字段
     */
    public void setJavaValue(Object entity, Object sqlValue) {
        try {
            if (sqlValue == null) {
                if (!mColumnField.getType().isPrimitive()) {
                    mColumnField.set(entity, null);
                }
                return;
            }
            mColumnField.set(entity, mConverter.toJavaValue(sqlValue));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
