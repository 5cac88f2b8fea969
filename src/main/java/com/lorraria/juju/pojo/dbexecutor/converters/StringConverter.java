/*
 * Passes strings through unchanged and declares them as TEXT columns.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * 字符串转换器
 */
class StringConverter extends BaseConverter {
    @Override
    public DBType getDBType() {
        return DBType.TEXT;
    }
}
