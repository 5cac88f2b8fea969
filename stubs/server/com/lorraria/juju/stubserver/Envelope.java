// Stand-in for the app's backend (the API server at Configs.BaseUrl): the answer envelope.
package com.lorraria.juju.stubserver;

/** The wire envelope {code, message, data, hash, timestamp}; code 1 is success. */
public class Envelope {
    public int code;
    public String message;
    public Object data;
    public String hash;
    public Long timestamp;

    public static Envelope ok(Object data) {
        Envelope e = new Envelope();
        e.code = 1;
        e.message = "成功";
        e.data = data;
        return e;
    }

    public static Envelope error(int code, String message) {
        Envelope e = new Envelope();
        e.code = code;
        e.message = message;
        return e;
    }

    public Envelope hash(String hash) {
        this.hash = hash;
        return this;
    }

    public Envelope timestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
