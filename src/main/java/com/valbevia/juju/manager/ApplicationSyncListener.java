/*
 * Callbacks for a sync's start, failure and completion, optionally with privilege JSON.
 */
package com.valbevia.juju.manager;

public interface ApplicationSyncListener {
	void syncStart();
	void syncFinish();
	void syncFinish(String privilegeJsonArray);
	void syncFail();
}
