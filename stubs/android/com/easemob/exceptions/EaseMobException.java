// Stand-in for the EaseMob IM SDK's EaseMobException (com.easemob): a refused IM call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private int errorCode = -1;

    public EaseMobException(String message) {
        super(message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
