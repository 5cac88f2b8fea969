/*
 * Runtime-retained class annotation; name has no default, so every use must supply the table name.
 */
package com.lorraria.juju.pojo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类标记 ,用来指明实体对应表的名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();

}
