/*
 * Callbacks for the start, success and failure of a download.
 */
package com.valbevia.chameleon.httputil;

public interface DownloadCubeJsonSyncListener {

	/**
	 * 下载完成
	 * 
	 */
	public void downloadFinish();

	/**
	 * 下载失败
	 * 
	 */
	public void downloadFail();

	/**
	 * 开始下载
	 * 
	 */
	public void downloadStart();
}
