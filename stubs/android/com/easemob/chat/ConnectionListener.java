// Stand-in for the EaseMob IM SDK's ConnectionListener (com.easemob): connection state of the IM client.
package com.easemob.chat;

public interface ConnectionListener {

    void onConnected();

    void onDisConnected(String errorString);

    void onReConnected();

    void onReConnecting();

    void onConnecting(String progress);
}
