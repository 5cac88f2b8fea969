/*
 * Passes Double values through unchanged and declares them as REAL columns.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * Double转换器
 */
class DoubleConverter extends BaseConverter {
    @Override
    public DBType getDBType() {
        return DBType.REAL;
    }
}
