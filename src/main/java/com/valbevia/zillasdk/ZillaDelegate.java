/*
 * Callbacks through which a request reports starting, failing with an error string, or succeeding
 * with a response string.
 */
package com.valbevia.zillasdk;

public interface ZillaDelegate {
    public void requestStart();
    public void requestFailed(String error);
    public void requestSuccess(String json_response);
}
