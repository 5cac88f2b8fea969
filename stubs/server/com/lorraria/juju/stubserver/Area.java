// Stand-in for the app's backend (the API server at Configs.BaseUrl): a group of endpoints.
package com.lorraria.juju.stubserver;

/**
 * A group of endpoints (users, groups, tasks, ...). install registers them on the server; the
 * server lists its areas in BackendServer.AREAS and installs them again after every reset.
 * Keep state in the Store (BackendServer.store()), never in fields, so reset clears it.
 */
public interface Area {
    void install(BackendServer server);
}
