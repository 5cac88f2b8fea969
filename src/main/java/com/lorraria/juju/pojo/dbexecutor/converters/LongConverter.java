/*
 * Passes long values through unchanged and declares them as BIGINT columns.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * 长整型转换器
 */
class LongConverter extends BaseConverter {
    @Override
    public DBType getDBType() {
        return DBType.BIGINT;
    }
}
