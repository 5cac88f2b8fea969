/*
 * Callbacks reporting the start, completion or failure of a download.
 */
package com.valbevia.juju.manager;

public interface DownloadCubeJsonSyncListener {
	void downloadStart();
	void downloadFinish();
	void downloadFail();
}
