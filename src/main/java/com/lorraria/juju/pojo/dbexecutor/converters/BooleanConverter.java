/*
 * Stores Boolean fields as INTEGER 1 or 0 and reads them back.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * Boolean转换器
 */
class BooleanConverter implements IColumnConverter {

    @Override
    public Integer toSqlValue(Object fieldValue) {
        return ((Boolean) fieldValue) ? 1 : 0;
    }

    @Override
    public Boolean toJavaValue(Object fieldValue) {
        // Only 1 maps to true; any other Integer, for example 2, reads back as false.
        return ((Integer) fieldValue) == 1;
    }

    @Override
    public DBType getDBType() {
        return DBType.INTEGER;
    }
}
