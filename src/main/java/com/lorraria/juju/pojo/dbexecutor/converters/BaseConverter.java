/*
 * Identity converter base: values pass through unchanged in both directions, so subclasses only
 * supply getDBType.
 */
package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * 转换器基类
 */
abstract class BaseConverter implements IColumnConverter {

    @Override
    public Object toSqlValue(Object obj) {
        return obj;
    }

    @Override
    public Object toJavaValue(Object fieldValue) {
        return fieldValue;
    }
}
