// Stand-in for the Baidu search SDK (result of geocoding an address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private LatLng mLocation;

	GeoCodeResult(LatLng location) {
		mLocation = location;
		if (location == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
