// Stand-in for the Baidu map SDK (map view options). Plain: options are kept only.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean zoomControlsEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
