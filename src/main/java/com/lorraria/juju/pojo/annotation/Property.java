/*
 * Runtime-retained field annotation carrying a column name and a default value as strings, both
 * empty unless set.
 */
package com.lorraria.juju.pojo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类属性标记
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
    /**
     * 为空时默认用类属性名
     */
    String column() default "";

    String defaultValue() default "";
}
