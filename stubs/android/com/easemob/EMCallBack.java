// Stand-in for the EaseMob IM SDK's EMCallBack (com.easemob): result of an IM call.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
