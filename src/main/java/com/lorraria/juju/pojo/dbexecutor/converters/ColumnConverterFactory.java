package com.lorraria.juju.pojo.dbexecutor.converters;

import java.util.HashMap;
import java.util.Map;

/**
 * 字段转换器工厂：java 类型 -> 转换器
 */
public class ColumnConverterFactory {

    private static final Map<Class<?>, IColumnConverter> converters = new HashMap<Class<?>, IColumnConverter>();

    static {
        IColumnConverter booleanConverter = new BooleanConverter();
        converters.put(Boolean.class, booleanConverter);
        converters.put(boolean.class, booleanConverter);
        IColumnConverter byteConverter = new ByteConverter();
        converters.put(Byte.class, byteConverter);
        converters.put(byte.class, byteConverter);
        converters.put(byte[].class, new ByteArrayConverter());
        converters.put(java.sql.Date.class, new DateConverter());
        IColumnConverter doubleConverter = new DoubleConverter();
        converters.put(Double.class, doubleConverter);
        converters.put(double.class, doubleConverter);
        IColumnConverter integerConverter = new IntegerConverter();
        converters.put(Integer.class, integerConverter);
        converters.put(int.class, integerConverter);
        IColumnConverter longConverter = new LongConverter();
        converters.put(Long.class, longConverter);
        converters.put(long.class, longConverter);
        converters.put(String.class, new StringConverter());
    }

    private ColumnConverterFactory() {
    }

    public static boolean isSuport(Class<?> columnType) {
        return converters.containsKey(columnType);
    }

    public static IColumnConverter getConverter(Class<?> columnType) {
        return converters.get(columnType);
    }
}
