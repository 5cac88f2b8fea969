/*
 * Runtime-retained field annotation whose optional column names a database column, empty when left
 * unset.
 */
package com.lorraria.juju.pojo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 导出一对多关系
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ManyToOne {
    String column() default "";
}
