package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * 字段转换接口，主要用于在java数据一些特殊处理，如java数据特殊类型转换为sql语句需要的数据类型，比如布尔类型存储到sql为整型01类型值
 */
public interface IColumnConverter {

    /**
     * 转换成java数据类型
     */
    Object toJavaValue(Object fieldValue);

    /**
     * 转化为sql数据类型
     */
    Object toSqlValue(Object fieldValue);

    /**
     * 字段对应的数据库类型
     */
    DBType getDBType();
}
