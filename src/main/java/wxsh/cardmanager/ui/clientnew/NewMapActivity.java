/*
 * Shows a store's position on a Baidu map and offers navigation to it in the Baidu or Amap app.
 * onCreate configures the location client and registers its listener, reads the store from the
 * intent extras and binds the views. It then starts location and places a marker and info window
 * at the store's converted coordinates. LocationReceiver keeps only the first location fix in
 * myLatLng and cityName, and uses that fix as the destination when no store was passed.
 * savePermissions receives the navigation options and opens a popup; onNavigateItemClick turns the
 * chosen position into an app-specific intent.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Navigate;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.task.NavigateTask;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.MapUtils;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.popup.NavigatePopup;

public class NewMapActivity extends NewBaseActivity implements View.OnClickListener, NavigatePopup.NavigateListener {

	private LinearLayout backButton;
	private TextView titleText;
	private ImageView localPositionButton;
	private MapView mapView;

	private BaiduMap baiduMap;

	private LocationClient locationClient;

	private NewMapActivity.LocationReceiver locationListener;

	/**
	 * Destination coordinates: the store's converted position, or the first location fix when no
	 * store was passed.
	 */
	private LatLng storeLatLng;
	/**
	 * Stays null until the first fix arrives, so the locate button does nothing before then.
	 */
	private LatLng myLatLng;
	private String cityName;
	private Store store;

	private Marker storeMarker;
	private InfoWindow infoWindow;

	private NavigatePopup navigateDialog;

	/**
	 * Cleared after the first usable fix, so later fixes from the 1000 ms updates are ignored.
	 */
	private volatile boolean bFirst = true;

	/**
	 * Marker bitmap created with the activity and recycled in onDestroy.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The client is created and configured before the listener is registered; it delivers
		// nothing until gotoMain calls start.
		locationClient = new LocationClient(getApplicationContext());
		this.hideBottomView();

		locationListener = new NewMapActivity.LocationReceiver();
		locationClient.registerLocationListener(locationListener);

		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// store stays null when the intent has no extras or no store; the title, marker and
			// info window are then skipped.
			store =(Store) bundle.getParcelable("store");
		}

		setContentView(R.layout.activity_newmap);

		buildDialog();
		reloginWithStore();
		gotoMain();
	}

	/**
	 * Requests high-accuracy bd09ll fixes every 1000 ms, with address details; cityName comes from
	 * these details.
	 */
	private void hideBottomView() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setScanSpan(1000);//设置发起定位请求的间隔
		option.setIsNeedAddress(true);//设置是否需要地址信息
		option.setOpenGps(true);//设置是否使用gps
		option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
		option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
		locationClient.setLocOption(option);
	}
	
	public void buildDialog () {
		this.backButton = (LinearLayout) findViewById(R.id.activity_map_backview);
		this.titleText = (TextView) findViewById(R.id.activity_map_title);
		this.localPositionButton = (ImageView) findViewById(R.id.activity_map_localposition);
		this.mapView = (MapView) findViewById(R.id.activity_map_mapView);

		if (store != null) {
			titleText.setText(String.format(getResources().getString(R.string.title_act_dingwei), store.getStore_name()));
		}
	}
	
	private void reloginWithStore() {
		this.backButton.setOnClickListener(this);
		this.localPositionButton.setOnClickListener(this);
	}

	/**
	 * Starts location and the location layer and hides the zoom buttons; the zoom to 17 replaces
	 * the earlier 14 before handleBack animates the map to the store.
	 */
	private void gotoMain() {
		//缩放到某级别
		baiduMap = mapView.getMap();

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
		
		locationClient.start();
		//开启定位图层
        baiduMap.setMyLocationEnabled(true);

        mapView.showZoomControls(false);
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));

		handleBack();
	}

	/**
	 * The store's saved latitude and longitude go through MapUtils.convert first, so the marker,
	 * the info window and both navigation paths use the converted point.
	 */
	public void handleBack() {
		if (store != null) {
			BDLocation orgBDLocation = new BDLocation();
			orgBDLocation.setLatitude(store.getLocation_lat());
			orgBDLocation.setLongitude(store.getLocation_lng());

			BDLocation toBDLocation = MapUtils.convert(orgBDLocation);
			storeLatLng = new LatLng(toBDLocation.getLatitude(), toBDLocation.getLongitude());
			MarkerOptions optionA = new MarkerOptions()
					.position(storeLatLng)
					.icon(markerIcon)
					.perspective(false)
					.anchor(0.5f, 0.5f).zIndex(7);
			optionA.animateType(MarkerOptions.MarkerAnimateType.grow);

			storeMarker = (Marker) (baiduMap.addOverlay(optionA));

			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(storeLatLng);
			baiduMap.animateMapStatus(u);

			//创建InfoWindow展示的view
			final LayoutInflater inflater = LayoutInflater.from(this);
			final View view = inflater.inflate(R.layout.view_map_nagative, null);
			final TextView btnPosition = (TextView) view.findViewById(R.id.view_map_nagative_navigate);
			TextView textStoreName = (TextView) view.findViewById(R.id.view_map_nagative_storename);
			TextView textAddress = (TextView) view.findViewById(R.id.view_map_nagative_address);
			textStoreName.setText(store.getStore_name());
			textAddress.setText(store.getAddress());
			//自定义弹出框点击事件
			btnPosition.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs NavigateTask each time the info-window button is tapped.
					new NavigateTask(NewMapActivity.this).execute();
				}
			});

			LatLng ll = storeMarker.getPosition();
			// 创建InfoWindow ， 传入 view， 地理坐标， y 轴偏移量
			infoWindow = new InfoWindow(view, ll, -47);
			// 显示InfoWindow
			baiduMap.showInfoWindow(infoWindow);
		}

	}




	
	/**
	 * Releases the map and stops location; mapView is set to null so that a late LocationReceiver
	 * callback returns early instead of touching a destroyed view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		baiduMap.clear();
		baiduMap = null;
		
		mapView.onDestroy();
		markerIcon.recycle();
		mapView = null;

		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		locationListener = null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.activity_map_backview:
				this.finish();
				break;
			case R.id.activity_map_localposition:
				// Ignored until the first fix has set myLatLng.
				if (myLatLng != null) {
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
				}
				break;

		}
	}
	
	/**
	 * An empty list shows a toast saying only Baidu and Amap navigation are supported; otherwise
	 * the popup lists the options.
	 */
	public void savePermissions(List<Navigate> navigates) {
		if (ListUtil.isEmpty(navigates)) {
			Toast.makeText(this, "目前仅支持百度，高德地图", Toast.LENGTH_SHORT).show();
		} else {
			showNavigateDialog(navigates);
		}
	}
	
	private void showNavigateDialog(List<Navigate> navigates) {
		if (null == navigateDialog) {
			navigateDialog = new NavigatePopup(this, this);
		}

		// Reached only through the info-window button, which exists only when a store was passed,
		// so store is non-null here; an empty address is passed as an empty string.
		navigateDialog.setData(StringUtils.isEmpty(store.getAddress()) ? "" : store.getAddress(), navigates);
		navigateDialog.showAtLocation(NewMapActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onNavigateItemClick(int position) {
		// Positions are fixed: 0 is Baidu Map and 1 is Amap; any other position does nothing.
		switch (position) {
		case 0:
			navigateByBaiduMap();
			break;
		case 1:
			navigateByAmap();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds an intent URI for the Baidu Map package in driving mode, from the first location fix
	 * to the store point. Any exception, such as myLatLng still being null or the app not being
	 * installed, is caught and only logged.
	 */
	private void navigateByBaiduMap() {
		try {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("intent://map/direction?")
					.append("origin").append("=")
					.append("name:").append("我的位置").append("|")
					.append("latlng:").append(myLatLng.latitude).append(",").append(myLatLng.longitude).append("&");
			
			// The origin region falls back to a fixed city name when the fix carried no city.
			if (!StringUtils.isEmpty(cityName)) {
				stringBuffer.append("origin_region").append("=")
				.append(cityName).append("&");
			} else {
				stringBuffer.append("origin_region").append("=")
				.append("昆山市").append("&");
			}
			
			stringBuffer.append("destination").append("=")
					.append("name:").append(store.getStore_name()).append("|")
					.append("latlng:").append(storeLatLng.latitude).append(",").append(storeLatLng.longitude).append("&");
			// This local variable shadows the field; the destination region prefers the store's
			// city, then its district, then its province, then the store name.
			String cityName = "";
			if (!StringUtils.isEmpty(store.getCity_name())) {
				cityName = store.getCity_name();
			} else if (!StringUtils.isEmpty(store.getDistrict_name())) {
				cityName = store.getDistrict_name();
			} else if (!StringUtils.isEmpty(store.getProvince_name())) {
				cityName = store.getProvince_name();
			} else {
				cityName = store.getStore_name();
			}
			
			stringBuffer.append("destination_region")
					.append("=").append(cityName).append("&")
					.append("mode").append("=").append("driving").append("&")
					.append("src").append("=").append("BD贵宾卡")
					.append("#")
					.append("Intent;")
					.append("scheme=").append("bdapp;")
					.append("package=").append("com.baidu.BaiduMap;")
					.append("end");
			
			this.startActivity(Intent.getIntent(stringBuffer.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens Amap's navi URI for the store's coordinates, limited to the Amap package; only the
	 * destination is sent, so no location fix is needed.
	 */
	private void navigateByAmap() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("androidamap://").append("navi?")
				.append("sourceApplication").append("=")
				.append("BD贵宾卡").append("&")
				.append("lat").append("=")
				.append(storeLatLng.latitude).append("&")
				.append("lon").append("=")
				.append(storeLatLng.longitude).append("&")
				.append("dev").append("=")
				.append("1").append("&")
				.append("style").append("=")
				.append("4");
		
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
		intent.setPackage("com.autonavi.minimap");
		startActivity(intent);
	}
	/**
	 * Acts only on the first non-null fix that arrives while the map view still exists.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(bFirst) {
				//map view 销毁后不再处理新数据
				if (location == null || mapView == null){
					return;
				}

				if(store == null){
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					storeLatLng = ll;
				}
				myLatLng =  new LatLng(location.getLatitude(),
						location.getLongitude());

				cityName = location.getCity();

				bFirst = false;
			}

		}

	}

}
