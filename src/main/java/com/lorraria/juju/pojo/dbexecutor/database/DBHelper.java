package com.lorraria.juju.pojo.dbexecutor.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库帮助类，提供数据库操作支持
 */
public interface DBHelper {

    /**
     * 数据库的可写入数据库操作对象
     */
    SQLiteDatabase getDatabase();

    /*
     * 获取数据库路径
     */
    String getDatabasePath();
}
