// Stand-in for the Baidu map SDK (the map controller). Plain: keeps the status (centre, zoom), the overlays
// and markers added, and the my-location layer settings; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private LatLng mTarget;
	private float mZoom = 12;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private OnMarkerClickListener mMarkerClickListener;
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private MyLocationConfiguration mMyLocationConfiguration;

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			mTarget = update.target;
		}
		if (update.zoom != null) {
			mZoom = update.zoom;
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		mOverlays.add(overlay);
		return overlay;
	}

	public void clear() {
		mOverlays.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	// Read back by tests: what the map would show.

	public LatLng getTarget() {
		return mTarget;
	}

	public float getZoom() {
		return mZoom;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public MyLocationData getLocationData() {
		return mMyLocationData;
	}

	/** Taps a marker: hands it to the marker click listener, as a touch on the map would. */
	public boolean clickMarker(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}
}
