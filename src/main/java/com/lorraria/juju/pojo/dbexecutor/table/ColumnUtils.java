package com.lorraria.juju.pojo.dbexecutor.table;

import android.text.TextUtils;

import com.lorraria.juju.pojo.dbexecutor.annotations.Column;
import com.lorraria.juju.pojo.dbexecutor.annotations.Id;
import com.lorraria.juju.pojo.dbexecutor.annotations.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 字段注解的读取
 */
public class ColumnUtils {

    private ColumnUtils() {
    }

    /**
     * 列名：@Column 的 column，未指定时用字段名
     */
    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null && !TextUtils.isEmpty(column.column())) {
            return column.column();
        }
        return field.getName();
    }

    public static boolean isId(Field field) {
        return field.getAnnotation(Id.class) != null;
    }

    /**
     * @Transient、static 和 transient 字段都不存入数据库
     */
    public static boolean isTransient(Field field) {
        int modifiers = field.getModifiers();
        return field.getAnnotation(Transient.class) != null || Modifier.isStatic(modifiers)
                || Modifier.isTransient(modifiers) || field.isSynthetic();
    }
}
