package com.lorraria.juju.pojo.dbexecutor.table;

import java.util.Map;

/**
 * 实体类对应的表信息
 */
public class Table {

    private final Class<?> mTableClass;
    private final String mTableName;
    private final Map<String, Column> mColumnsMap;
    private final Column mIdColumn;
    private final boolean mAutoIncrement;

    public Table(Class<?> tableClass, String tableName, Map<String, Column> columnsMap, Column idColumn,
            boolean autoIncrement) {
        mTableClass = tableClass;
        mTableName = tableName;
        mColumnsMap = columnsMap;
        mIdColumn = idColumn;
        mAutoIncrement = autoIncrement;
    }

    public Class<?> getTableClass() {
        return mTableClass;
    }

    public String getTableName() {
        return mTableName;
    }

    public Map<String, Column> getColumnsMap() {
        return mColumnsMap;
    }

    public Column getIdColumn() {
        return mIdColumn;
    }

    public boolean isAutoIncrement() {
        return mAutoIncrement;
    }
}
