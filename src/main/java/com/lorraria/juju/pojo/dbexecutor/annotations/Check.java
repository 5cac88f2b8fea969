/*
 * Runtime-retained field annotation that carries a check constraint as text.
 */
package com.lorraria.juju.pojo.dbexecutor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为字段指定check约束
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Check {
    /**
     * Required element: the constraint expression, given as a string.
     */
    String value();
}
