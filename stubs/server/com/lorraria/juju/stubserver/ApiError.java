// Stand-in for the app's backend (the API server at Configs.BaseUrl): an error answer.
package com.lorraria.juju.stubserver;

/** Thrown by an endpoint: the server answers {code, message} (HTTP 200) instead of data. */
public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A refused request (code 0) with the text the client shows. */
    public ApiError(String message) {
        this(0, message);
    }
}
