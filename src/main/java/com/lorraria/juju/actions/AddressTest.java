/*
 * Shows a Baidu map inside a LinearLayout container, follows the device position through a
 * location client, and turns points into addresses so the user can pick one and return it to the
 * caller. A geocode result recentres the map at zoom 18, draws a marker, stores its coordinates
 * and starts a reverse geocode. The reverse result builds mAddress and opens a PositionPickDialog;
 * confirming it puts latitude and longitude into the bundle, sets RESULT_OK and finishes. Tapping
 * a marker opens the same dialog with the last stored address. The map view must get the
 * activity's resume, pause and destroy calls, and location updates stop in onStop.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

/**
 * @category 位置测试页面
 * 1、地图的初始化
 * 2、获取经纬度
 * 3、地图选点，画点，通过点获取地址
 * 4、通过经纬度获取地址
 */
public class AddressTest extends BaseAct implements BDLocationListener {
	/**
	 * Coordinates of the last geocode result. They are set only in onGetGeoCodeResult and read
	 * when a pick is confirmed, so they stay 0.0 until such a result arrives.
	 */
	private double latitude;
	private double longitude;
	private EditText et;
	private LinearLayout llyt;
	private MapView mMapView = null;// 百度地图视图
	private BaiduMap map;// 百度地图类
	private LocationClient mLocationClient = null;// 百度地图定位类
	private GeoCoder mSearch;// 地址解析class
	private SuggestionSearch mSuggestionSearch;// 检索输入
	/**
	 * Rebuilt from scratch for each suggestion result, so it holds only the latest suggestions.
	 */
	private String[] arr;// 检索输入arr
	private ListView lv;
	/**
	 * Address built by the last reverse geocode. It is null until one arrives and is passed
	 * unchanged to the dialog opened from a marker tap.
	 */
	private String mAddress;
	@Override
	protected void setContentViewId() {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// The map itself is created in code in initView rather than taken from this layout.
		setContentView(R.layout.activity_newactionmap);
	}


	@Override
	protected void initView() {
		mSearch = GeoCoder.newInstance();
		mSuggestionSearch = SuggestionSearch.newInstance();
		OnGetSuggestionResultListener slistener = new OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult res) {
				// A null result or null suggestion list only shows a toast and leaves the list's
				// current adapter in place.
				if (res == null || res.getAllSuggestions() == null) {
					Toast.makeText(AddressTest.this, "未找到相关地点", Toast.LENGTH_SHORT)
							.show();
				} else {
					// One entry per suggestion, made of city, district and key joined with no
					// separator.
					arr = new String[res.getAllSuggestions().size()];
					for (int i = 0; i < res.getAllSuggestions().size(); i++) {
						SuggestionResult.SuggestionInfo info = res.getAllSuggestions().get(i);
						arr[i] = info.city + info.district + info.key;
						System.out.println(arr[i]);
					}
					// A fresh adapter per result replaces whatever the list showed before.
					MapAdapter adapter = new MapAdapter(AddressTest.this, arr);
					lv.setAdapter(adapter);
				}
			}
		};
		mSuggestionSearch.setOnGetSuggestionResultListener(slistener);
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// On an error the map, marker and stored coordinates are all left unchanged.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 没有找到结果
					
				}else{
					// 不为空，对地图初始化		
					 MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(18);
			            map.setMapStatus(update);
					LatLng point = new LatLng(result.getLocation().latitude,
							result.getLocation().longitude);
					// Clearing first keeps only the newest result's marker on the map.
					map.clear();
					 update = MapStatusUpdateFactory.newLatLng(point);
					map.setMapStatus(update);
					 //构建Marker图标  
			        BitmapDescriptor bitmap = BitmapDescriptorFactory  
			            .fromResource(R.drawable.poi);  
			        //构建MarkerOption，用于在地图上添加Marker  
			        OverlayOptions option = new MarkerOptions()  
			            .position(point)  
			            .icon(bitmap);  
			        //在地图上添加Marker，并显示  
			        map.addOverlay(option);
					// 根据经纬度反向解析地址
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(result.getLocation().latitude,result.getLocation().longitude)));
					latitude = result.getLocation().latitude;
					longitude = result.getLocation().longitude;
				}
				
			}
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				ReverseGeoCodeResult.AddressComponent add=result.getAddressDetail();
				// The address components are joined with no separators.
				mAddress = add.city + add.district + add.street + add.streetNumber;
				String content=et.getText().toString();
				new PositionPickDialog().showDialog(AddressTest.this, content, mAddress, new onSelectedListener() {
					public void onSeflected(Bundle bundle) {
						// StringBuilder.append(double) gives the same text as Double.toString,
						// e.g. 39.915 becomes "39.915".
						bundle.putString("latitude", new StringBuilder().append(latitude).toString());
						bundle.putString("longitude", new StringBuilder().append(longitude).toString());
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();
					}
				});
				
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);

		
		
		BaiduMapOptions options=new BaiduMapOptions();
		options.zoomControlsEnabled(false);// 不显示缩放控件
		// 获取地图对象
		mMapView=new MapView(this,options);
		// llyt is the container the map is added to.
		llyt = (LinearLayout) findViewById(R.id.newactionmap_llyt_map);
		// Because the MapView is built in code and added here, its lifecycle is forwarded by hand
		// in onResume, onPause and onDestroy.
		llyt.addView(mMapView);
		// 获取百度地图
		map = mMapView.getMap();
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Uses the coordinates and address of the last geocode result, not the tapped
				// marker's own position.
				new PositionPickDialog().showDialog(AddressTest.this, et.getText().toString(), mAddress, new onSelectedListener() {
					
					@Override
					public void onSeflected(Bundle bundle) {
						bundle.putString("latitude", new StringBuilder().append(latitude).toString());
						bundle.putString("longitude", new StringBuilder().append(longitude).toString());
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();
					}
				});
				return false;
			}
		});
		

		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// Positions are requested in the gcj02 coordinate system.
		option.setCoorType("gcj02");// 坐标类型
		option.setScanSpan(1000);// 每隔1000ms向百度请求一次位置信息，如果设置为0则为只发一次请求
		mLocationClient.setLocOption(option);
		// A failure to start is only logged; requestLocation is still called afterwards.
		try {
			mLocationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		mLocationClient.requestLocation();// 获取当前位置信息，这是主动发起位置请求的接口

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	// 实现BDLocationListener中的函数，当sdk中接收到定位后会发起此回调
	public void onReceiveLocation(BDLocation location) {
		// With the 1000 ms scan span this runs about once per second, and each fix resets the zoom
		// to 18.
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(18);
		map.setMapStatus(update);
		map.setMyLocationEnabled(true);// 打开定位图层
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(360)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		map.setMyLocationData(locData);
		// FOLLOWING keeps the map centred on each new fix; true enables the direction arrow and
		// null keeps the default icon.
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
		map.setMyLocationConfigeration(config);// 配置定位图层显示方式
		Log.i("NewActionMapAct", location.getAddrStr());
	}

	public void onStop() {
		super.onStop();
		// Stops the periodic requests started in initView.
		mLocationClient.stop();
	}
}
