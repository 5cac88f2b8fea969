// Stand-in for the Baidu location SDK (a position fix). Plain: the coordinates of the juju.location setting; no address.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy radius in metres: 0, the setting is exact. */
	public float getRadius() {
		return 0f;
	}

	/** The address of the fix: none is known, so "". */
	public String getAddrStr() {
		return "";
	}
}
