/*
 * Checked exception whose four constructors only forward to Exception, so callers can raise it
 * bare, with a message, with a cause, or with both.
 */
package com.lorraria.juju.pojo.utils;

import java.io.Serializable;

/**
 * @Description:自定义异常类
 */

public class ZDException extends Exception implements Serializable {

    private static final long serialVersionUID = -5947061760606685949L;

    public ZDException() {
        super();
    }

    public ZDException(String detailMessage) {
        super(detailMessage);
    }

    public ZDException(Throwable throwable) {
        super(throwable);
    }

    public ZDException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
