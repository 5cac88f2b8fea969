// Stand-in for the app's backend (the API server at Configs.BaseUrl): one endpoint of it.
package com.lorraria.juju.stubserver;

/**
 * One server endpoint. handle answers the envelope's data (wrapped as {code:1, data, ...}), or a
 * whole Envelope when it must set hash or timestamp itself; it throws ApiError for an error
 * envelope (code other than 1, message shown by the client).
 */
public interface Endpoint {
    Object handle(ApiRequest req) throws ApiError;
}
