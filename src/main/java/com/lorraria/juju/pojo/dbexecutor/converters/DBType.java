package com.lorraria.juju.pojo.dbexecutor.converters;

/**
 * 字段在数据库中的类型，名称即建表时的 SQL 类型
 */
public enum DBType {
    INTEGER, BIGINT, REAL, TEXT, BLOB
}
