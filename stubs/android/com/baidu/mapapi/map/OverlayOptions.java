// Stand-in for the Baidu map SDK (options of something drawn on the map).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay build();
}
