/*
 * Passes integer values through unchanged and declares them as INTEGER columns.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * 整型转换器
 */
class IntegerConverter extends BaseConverter {
    @Override
    public DBType getDBType() {
        return DBType.INTEGER;
    }
}
