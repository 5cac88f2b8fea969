/*
 * Passes byte arrays through unchanged and declares them as BLOB columns.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * 字节数组转换器
 */
class ByteArrayConverter extends BaseConverter {
    @Override
    public DBType getDBType() {
        return DBType.BLOB;
    }
}
