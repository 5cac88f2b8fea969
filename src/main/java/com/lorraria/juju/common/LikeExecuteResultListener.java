/*
 * Receives a like operation's outcome: success, already liked, or failure, each with two texts.
 */
package com.lorraria.juju.common;

public interface LikeExecuteResultListener {
    public void success(String typeText, String operateText);

    public void alreadyLike(String typeText, String operateText);

    public void failure(String typeText, String operateText);
}
