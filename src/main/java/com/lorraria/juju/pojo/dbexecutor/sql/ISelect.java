package com.lorraria.juju.pojo.dbexecutor.sql;

import com.lorraria.juju.pojo.dbexecutor.sql.function.IFunction;

/**
 * 条件查询接口
 */
public abstract interface ISelect {
    /**
     * 指定要查询的列
     */
    ISelect select(String... columnsName);

    /**
     * 指定要查询的函数及其列
     */
    ISelect select(IFunction... function);
}
