/*
 * Stores Byte fields widened to int in INTEGER columns.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * Byte转换器
 */
class ByteConverter extends BaseConverter {

    @Override
    public Integer toSqlValue(Object fieldValue) {
        return ((Number) fieldValue).intValue();
    }

    @Override
    public Byte toJavaValue(Object fieldValue) {
        // Narrows any Number through byteValue, so a stored 300 reads back as 44 (300 minus 256).
        return ((Number) fieldValue).byteValue();
    }

    @Override
    public DBType getDBType() {
        return DBType.INTEGER;
    }
}
