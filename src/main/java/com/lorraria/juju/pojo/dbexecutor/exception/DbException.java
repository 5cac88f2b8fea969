package com.lorraria.juju.pojo.dbexecutor.exception;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
