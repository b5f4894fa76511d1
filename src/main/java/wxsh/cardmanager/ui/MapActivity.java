/*
 * Lets the user pick a store location on a Baidu map and save its address and coordinates into the
 * shared store held by AppVarManager. The location client's first fix places the marker, fills the
 * address field and sets the city for geocoding. Map taps reverse-geocode the tapped point into
 * the address field. Save forward-geocodes the typed address, writes the result to the store, and
 * then pointToLocation either closes the screen or warns. The isSetAddress flag decides which path
 * pointToLocation takes, so its value at call time matters.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;

public class MapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private LatLng mLocalLatLng;
	/**
	 * Cleared after the first handled fix, so later periodic fixes no longer move the marker or
	 * overwrite the address field.
	 */
	private volatile boolean isFristLocation = true;
	private MyLocationListener mMyLocationListener;
	private LinearLayout mLlBack;
	private LinearLayout mLlSave;
	private EditText mEtAddress;
	private ReverseGeoCodeOption mReverseGeoCodeOption;
	private GeoCodeOption mGeoCodeOption;
	private GeoCoder mGeoCoder;
	private String position_address = "";
	private ImageView mIvLocalAddress;
	/**
	 * True only from a finished forward geocode until the next map tap; while true,
	 * pointToLocation finishes instead of reverse-geocoding.
	 */
	private boolean isSetAddress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered here, but the client is only started in initMapView, after
		// mBaiduMap exists, because the listener writes to the map.
		mLocationClient = new LocationClient(this.getApplicationContext());
		initLocationOptions();
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		setContentView(R.layout.activity_map);

		initView();
		initListener();
		initMapView();
	}

	private void initLocationOptions() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms; only the first one is used, because of isFristLocation.
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_map_backview);
		mLlSave = (LinearLayout) findViewById(R.id.activity_map_saveview);
		mEtAddress = (EditText) findViewById(R.id.activity_map_address);
		mMapView = (MapView) findViewById(R.id.activity_map_mapView);
		mIvLocalAddress = (ImageView) findViewById(R.id.activity_map_localAddress);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlSave.setOnClickListener(this);
		mIvLocalAddress.setOnClickListener(this);
	}

	private void initMapView() {
		mGeoCodeOption = new GeoCodeOption();
		mReverseGeoCodeOption = new ReverseGeoCodeOption();
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);

		mBaiduMap = mMapView.getMap();
		// Started after getMap() so mBaiduMap is already set when the first location callback
		// arrives.
		mLocationClient.start();
		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);
		mBaiduMap.setOnMapClickListener(this);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The mMapView check skips fixes that arrive after onDestroy has nulled the view.
			if (isFristLocation && location != null && mMapView != null) {
				if (mGeoCodeOption != null) {
					// The city falls back in order: the fix's city, then the store's city_name,
					// then the store's full address. For example, if the fix has no city and
					// city_name is empty, the store address becomes the geocode city.
					if (StringUtil.isEmpty(location.getCity())) {
						if (StringUtil.isEmpty(AppVarManager.getInstance().getmStore().getCity_name())) {
							mGeoCodeOption.city(AppVarManager.getInstance().getmStore().getAddress());
						} else {
							mGeoCodeOption.city(AppVarManager.getInstance().getmStore().getCity_name());
						}
					} else {
						mGeoCodeOption.city(location.getCity());
					}
				}
				mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(360).latitude(location.getLatitude()).longitude(location.getLongitude()).build());
				// Saved store coordinates win only when both are nonzero. A store with latitude
				// 39.9 and longitude 0 counts as unset, so the device fix and its address are
				// used.
				if (AppVarManager.getInstance().getmStore().getLocation_lat() != 0
						&& AppVarManager.getInstance().getmStore().getLocation_lng() != 0) {
					mEtAddress.setText(AppVarManager.getInstance().getmStore().getAddress());
					mLocalLatLng = new LatLng(AppVarManager.getInstance().getmStore().getLocation_lat(), AppVarManager
							.getInstance().getmStore().getLocation_lng());
					position_address = AppVarManager.getInstance().getmStore().getAddress();
				} else {
					mLocalLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					mEtAddress.setText(location.getAddrStr());
					position_address = location.getAddrStr();
				}
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
				OverlayOptions option = new MarkerOptions().position(mLocalLatLng).icon(bitmap);
				mBaiduMap.addOverlay(option);
				isFristLocation = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLocalLatLng);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mReverseGeoCodeOption = null;
		mGeoCodeOption = null;
		// The map overlays are cleared before the MapView is destroyed, because mBaiduMap comes
		// from that view.
		mBaiduMap.clear();
		mBaiduMap = null;
		mMapView.onDestroy();
		mMapView = null;
		mGeoCoder.destroy();
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mMyLocationListener = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_map_backview:
			finish();
			break;
		case R.id.activity_map_saveview:
			saveMapInfo();
			break;
		case R.id.activity_map_localAddress:
			// Stays inactive until the first fix sets mLocalLatLng. With isSetAddress false,
			// recentering also reverse-geocodes, which replaces the typed address.
			if (mLocalLatLng != null) {
				pointToLocation(mLocalLatLng);
			}
			break;
		}
	}

	private void saveMapInfo() {
		// Geocodes the trimmed text within whatever city mGeoCodeOption last received. The answer
		// comes back asynchronously in onGetGeoCodeResult.
		mGeoCodeOption.address(mEtAddress.getText().toString().trim());
		mGeoCoder.geocode(mGeoCodeOption);
	}

	private void pointToLocation(LatLng latLng) {
		mBaiduMap.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
		mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(u);
		// After a map tap or recenter, this looks up the address for the point. After a save, it
		// checks whether the store now has coordinates.
		if (!isSetAddress) {
			mReverseGeoCodeOption.location(latLng);
			mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);
		} else {
			// Both coordinates still zero means the save did not take effect, so the screen stays
			// open.
			if (AppVarManager.getInstance().getmStore().getLocation_lat() == 0
					&& AppVarManager.getInstance().getmStore().getLocation_lng() == 0) {
				Toast.makeText(this, "定位保存失败，请重试！ ", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
		}
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// A tap returns to edit mode, so the next pointToLocation reverse-geocodes again instead
		// of finishing.
		isSetAddress = false;
		mBaiduMap.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(arg0).icon(bitmap);
		mBaiduMap.addOverlay(option);
		if (mReverseGeoCodeOption != null) {
			mReverseGeoCodeOption.location(arg0);
		}
		// The address for the tapped point arrives in onGetReverseGeoCodeResult, which fills the
		// address field.
		mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		try {
			// Any exception thrown while writing the result is caught and shown as a toast. If it
			// happens after the first setter, the store is left partly updated.
			AppVarManager.getInstance().getmStore().setLocation_lat(arg0.getLocation().latitude);
			AppVarManager.getInstance().getmStore().setLocation_lng(arg0.getLocation().longitude);
			AppVarManager.getInstance().getmStore().setAddress(mEtAddress.getText().toString().trim());
			// Set before the pointToLocation call below so it takes the finish path.
			isSetAddress = true;
			pointToLocation(arg0.getLocation());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		if (arg0 == null || arg0.getAddressDetail() == null) {
			return;
		}
		// The forward geocode that Save runs is then searched within the tapped point's city, not
		// the city from the first fix.
		mGeoCodeOption.city(arg0.getAddressDetail().city);
		mEtAddress.setText(arg0.getAddress());
	}

}
