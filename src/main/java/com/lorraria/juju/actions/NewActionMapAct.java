package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

/**
 * 地图位置: picks a place (the current location, named by reverse geocoding and the optional name
 * typed above the map) or shows one.
 *
 * Show: extras "latitude", "longitude" (and "address") put a marker there; nothing is returned.
 * Pick: no extras (or a point to start from, with ActionEditAct); 确定 answers RESULT_OK with
 * "latitude", "longitude" (decimal text), "detailAddress" (the street address, else the typed
 * name, else the coordinates), "inputAddress" and "addressName" (the typed name, else
 * detailAddress) and "address" (the same as detailAddress, read by DynaSendActivity).
 */
public class NewActionMapAct extends BaseAct implements BDLocationListener, View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mMap;
	private LocationClient mLocationClient;
	private GeoCoder mSearch;

	private boolean mShowOnly;
	private boolean mLocated;
	private String mLatitude;
	private String mLongitude;
	private String mAddress;

	private EditText etName;
	private TextView tvAddress;
	private TextView tvOk;

	@Override
	protected void setContentViewId() {
		// SDKInitializer must run before any map view or search object is created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_new_action_map);
	}

	@Override
	protected void initView() {
		etName = (EditText) findViewById(R.id.newactionmap_et_name);
		tvAddress = (TextView) findViewById(R.id.newactionmap_tv_address);
		tvOk = (TextView) findViewById(R.id.newactionmap_tv_ok);
		tvOk.setOnClickListener(this);

		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		mMapView = new MapView(this, options);
		((LinearLayout) findViewById(R.id.newactionmap_llyt_map)).addView(mMapView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mMap = mMapView.getMap();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.getAddressDetail() == null) {
					return;
				}
				ReverseGeoCodeResult.AddressComponent add = result.getAddressDetail();
				String address = add.city + add.district + add.street + add.streetNumber;
				if (!TextUtils.isEmpty(address)) {
					mAddress = address;
					tvAddress.setText(mAddress);
				}
			}
		});

		Bundle bundle = getIntent().getExtras();
		String lat = bundle == null ? null : bundle.getString("latitude");
		String lng = bundle == null ? null : bundle.getString("longitude");
		mShowOnly = bundle != null && bundle.containsKey("address");
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			mAddress = bundle.getString("address");
			setPoint(lat, lng);
		}
		if (mShowOnly) {
			((TextView) findViewById(R.id.newactionmap_tv_title)).setText("位置");
			tvOk.setVisibility(View.INVISIBLE);
			etName.setVisibility(View.GONE);
			tvAddress.setText(TextUtils.isEmpty(mAddress) ? "无法获取更详细的位置信息" : mAddress);
			return;
		}

		mMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				returnPlace();
				return true;
			}
		});
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setScanSpan(0);// 只定位一次
		mLocationClient.setLocOption(option);
		try {
			mLocationClient.start();
			mLocationClient.requestLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Centres the map on the point, marks it and asks the geocoder for its address. */
	private void setPoint(String lat, String lng) {
		try {
			LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			mLatitude = lat;
			mLongitude = lng;
			mMap.clear();
			mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
			mMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			mMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.poi)));
			if (!mShowOnly) {
				tvAddress.setText(TextUtils.isEmpty(mAddress) ? lat + "," + lng : mAddress);
			}
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		} catch (NumberFormatException e) {
			Log.i("NewActionMapAct", "bad point " + lat + "," + lng);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		mLocated = true;
		mMap.setMyLocationEnabled(true);
		mMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius()).direction(360)
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
		if (!TextUtils.isEmpty(location.getAddrStr())) {
			mAddress = location.getAddrStr();
		}
		setPoint(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvOk) {
			returnPlace();
		}
	}

	private void returnPlace() {
		if (TextUtils.isEmpty(mLatitude) || TextUtils.isEmpty(mLongitude)) {
			Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		String name = etName.getText().toString().trim();
		String detailAddress = !TextUtils.isEmpty(mAddress) ? mAddress
				: (!TextUtils.isEmpty(name) ? name : mLatitude + "," + mLongitude);
		Bundle bundle = new Bundle();
		bundle.putString("latitude", mLatitude);
		bundle.putString("longitude", mLongitude);
		bundle.putString("detailAddress", detailAddress);
		bundle.putString("inputAddress", TextUtils.isEmpty(name) ? detailAddress : name);
		bundle.putString("addressName", TextUtils.isEmpty(name) ? detailAddress : name);
		bundle.putString("address", detailAddress);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
		if (mLocationClient != null && !mLocated && !mLocationClient.isStarted()) {
			try {
				mLocationClient.start();
				mLocationClient.requestLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}
}
