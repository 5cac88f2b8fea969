// Stand-in for the app's backend (the API server at Configs.BaseUrl): a non-JSON answer.
package com.lorraria.juju.stubserver;

/** What an endpoint answers instead of an envelope: bytes (a file, an HTML page). */
public class Raw {
    public final int status;
    public final String contentType;
    public final byte[] bytes;

    public Raw(int status, String contentType, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
