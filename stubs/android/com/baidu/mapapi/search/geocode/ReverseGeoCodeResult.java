// Stand-in for the Baidu search SDK (result of reverse geocoding). Plain: the point asked for and an empty
// address, since there is no map database to name it from.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province = "";
		public String city = "";
		public String district = "";
		public String street = "";
		public String streetNumber = "";
	}

	private final LatLng mLocation;
	private final AddressComponent mAddressDetail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location) {
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
