/*
 * Stores java.sql.Date values as epoch milliseconds in a BIGINT column and rebuilds the Date from
 * that Long.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

import java.sql.Date;

/**
 * Date转换器
 */
class DateConverter implements IColumnConverter {
    @Override
    public Long toSqlValue(Object fieldValue) {
        Date date = ((Date) fieldValue);
        return date.getTime();
    }

    @Override
    public Date toJavaValue(Object fieldValue) {
        // The read value must be a Long; an Integer here would fail the cast.
        Long time = (Long) fieldValue;
        return new Date(time);
    }

    @Override
    public DBType getDBType() {
        return DBType.BIGINT;
    }
}
