/*
 * Exposes a statement's SQL text and its list of bind values separately.
 */
package com.lorraria.juju.pojo.dbexecutor.sql;

import java.util.List;

/**
 * Sql语句接口
 */
public interface ISql {
    String getSqlText();

    List<Object> getBindValues();
}
