// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: BaiduMap keeps its overlays and status in memory; no map tile is drawn and no click ever arrives; an info window's view is shown in the MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private OnMapClickListener mOnMapClickListener;
	private InfoWindow mInfoWindow;
	private MapStatusUpdate mStatus;
	private final MapView mView;

	BaiduMap(MapView view) {
		mView = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public void clear() {
		mOverlays.clear();
		showInfoWindow(null);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mStatus = update;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		if (mInfoWindow != null) {
			mView.removeView(mInfoWindow.mView);
		}
		mInfoWindow = infoWindow;
		if (infoWindow != null && infoWindow.mView.getParent() == null) {
			mView.addView(infoWindow.mView);
		}
	}
}
