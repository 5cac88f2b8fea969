/*
 * Runtime-retained class annotation naming an entity's table; TableFactory.getTableName reads it
 * and falls back to the class name when it is absent.
 */
package com.lorraria.juju.pojo.dbexecutor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
