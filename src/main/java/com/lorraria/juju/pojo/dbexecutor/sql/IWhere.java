/*
 * Declares chainable where-clause builders; every method returns IWhere, so calls can follow one
 * another.
 */
package com.lorraria.juju.pojo.dbexecutor.sql;

/**
 * where子句接口
 */
public interface IWhere {

    /**
     * 指定where子句
     */
    IWhere where(String sql);

    /**
     * Clause text paired with an array of values.
     */
    IWhere where(String sql, Object[] value);

    /**
     * This and the following overloads each take a column name, an operator string and a single
     * value.
     */
    IWhere where(String columnName, String operator, Object value);

    IWhere and(String columnName, String operator, Object value);

    IWhere or(String columnName, String operator, Object value);

    IWhere expr(String columnName, String operator, Object value);
}
