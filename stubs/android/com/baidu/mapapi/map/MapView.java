// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: MapView is an empty FrameLayout holding a BaiduMap that draws nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
	}

	public void onDestroy() {
		mMap.clear();
	}
}
