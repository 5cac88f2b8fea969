/*
 * Shows one location on a Baidu map, marked with an icon. The coordinates come from the launching
 * intent extras "ox" and "oy". The MapView is created in code inside a container layout and
 * follows the activity's resume, pause and destroy calls.
 */
package com.lorraria.juju.actions;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

/**
 * Screen that shows an event location as a marker on a Baidu map.
 */
public class ActionMapAct extends BaseAct implements View.OnClickListener {

	private TextView tvTitle;
	private LinearLayout llytBack;
	private Animation mAnimation;
	/**
	 * Latitude and longitude as strings, parsed only when the map is positioned.
	 */
	private String mOx, mOy;
	private RelativeLayout rlytMapContainer;
	private MapView mMapView;

	@Override
	protected void setContentViewId() {
		// The Baidu SDK has to be initialised before any map view is created, so this call comes
		// before setContentView and initView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_action_map);
		// The extras are read here because updateLocation, called from initView, needs mOx and mOy
		// already set.
		getIntentExtras();
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
		rlytMapContainer = (RelativeLayout) findViewById(R.id.actionmap_rlyt_container);
		mMapView = new MapView(this);
		rlytMapContainer.addView(mMapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		tvTitle.setText("地图显示");
		llytBack.setOnClickListener(this);
		this.updateLocation();
	}

	/**
	 * 获得Intent中Extras
	 */
	private void getIntentExtras() {
		this.mOx = getIntent().getExtras().getString("ox");
		this.mOy = getIntent().getExtras().getString("oy");
	}

	private void updateLocation() {
		BaiduMap mBaiduMap = mMapView.getMap();
		// Zoom is set first, so the map ends up at level 18 even when no coordinates were given.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mBaiduMap.setMapStatus(msu);
		// Without both coordinates the map keeps its default centre and gets no marker.
		if(!TextUtils.isEmpty(mOx) && !TextUtils.isEmpty(mOy)) {
			// LatLng takes latitude first, so "ox" is used as latitude and "oy" as longitude.
			LatLng mLatLng = new LatLng(Double.parseDouble(mOx), Double.parseDouble(mOy));
			mBaiduMap.clear();
			msu = MapStatusUpdateFactory.newLatLng(mLatLng);
			mBaiduMap.setMapStatus(msu);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.poi);
			OverlayOptions option = new MarkerOptions().position(mLatLng).icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView has to get the activity's lifecycle calls forwarded to it; pause and destroy
		// reach the map before the activity's own handling runs.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every clicked view plays the alpha animation, but only the back area closes the screen.
		v.startAnimation(mAnimation);
		if(v == llytBack) {
			this.finish();
		}
	}

}
