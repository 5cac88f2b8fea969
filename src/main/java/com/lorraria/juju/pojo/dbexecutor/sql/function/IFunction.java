/*
 * Supplies a function's SQL text; ISelect.select(IFunction...) takes instances of it.
 */
package com.lorraria.juju.pojo.dbexecutor.sql.function;

/**
 * Sql函数接口，如MIN(),MAX()等函数
 */
public interface IFunction {
    String getSqlText();
}
