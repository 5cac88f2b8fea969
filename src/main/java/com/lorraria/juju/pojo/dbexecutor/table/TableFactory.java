/*
 * Builds and caches table descriptions for entity classes by reflection. getTable looks the class
 * up in a static map and, on a miss, calls createTable. createTable walks the class and its
 * superclasses, keeps supported non-transient fields as columns keyed by column name, and picks
 * the id column. getTableName supplies the table name from the @Table annotation or from the class
 * name.
 */
package com.lorraria.juju.pojo.dbexecutor.table;

import com.lorraria.juju.pojo.dbexecutor.annotations.Id;
import com.lorraria.juju.pojo.dbexecutor.converters.ColumnConverterFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 表工厂
 */
public class TableFactory {

    /**
     * Cache of built tables per class; it is only read and written inside the synchronized
     * getTable, so concurrent first calls for one class build a single Table.
     */
    private static Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    /**
     * 获取表
     */
    public static synchronized Table getTable(Class<?> tableClass) {
        Table table = tables.get(tableClass);
        if (table == null) {
            table = TableFactory.createTable(tableClass);
            tables.put(tableClass, table);
        }
        return table;
    }

    private static Table createTable(Class<?> tableClass) {
        String tableName = TableFactory.getTableName(tableClass);
        Column idColumn = null;
        // This starting value never reaches a Table: it is overwritten when the id column is
        // found, and without one the method throws.
        boolean autoIncrement = true;
        Map<String, Column> columnsMap = new HashMap<String, Column>();

        Class<?> entityType = tableClass;
        // Walks from the class up through its superclasses, stopping before Object, so subclass
        // fields are seen before inherited ones.
        while (!Object.class.equals(entityType)) {
            Field[] fields = entityType.getDeclaredFields();
            for (Field field : fields) {
                if (!ColumnUtils.isTransient(field)) {
                    if (ColumnConverterFactory.isSuport(field.getType())) {
                        String columnName = ColumnUtils.getColumnName(field);
                        // A column name already taken by a subclass field wins, and a superclass
                        // field mapping to the same name is skipped.
                        if (columnsMap.containsKey(columnName)) {
                            continue;
                        }
                        Column column = new Column(field, columnName);
                        // The first @Id field encountered becomes the id and sets autoIncrement;
                        // any later @Id fields stay ordinary columns.
                        if (idColumn == null && ColumnUtils.isId(field)) {
                            autoIncrement = column.getColumnField().getAnnotation(Id.class).autoIncrement();
                            idColumn = column;
                        }
                        // Made accessible so private fields can later be read and written
                        // reflectively.
                        field.setAccessible(true);
                        columnsMap.put(columnName, column);
                    }
                }
            }

            entityType = entityType.getSuperclass();
        }
        if (idColumn == null) {
            throw new RuntimeException(tableClass.getName() + "类中必须要有Id，用@id在类中的字段上注释，表示该字段为id字段");
        }
        return new Table(tableClass, tableName, columnsMap, idColumn, autoIncrement);
    }

    public static String getTableName(Class<?> tableClass) {
        com.lorraria.juju.pojo.dbexecutor.annotations.Table table = tableClass.getAnnotation(com.lorraria.juju.pojo.dbexecutor.annotations.Table.class);
        if (table != null) {
            return table.name();
        }
        // Fallback name is the canonical class name with dots replaced, so a.b.User becomes
        // a_b_User.
        return tableClass.getCanonicalName().replace('.', '_');
    }
}
