// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: a marker icon, held as its drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	private int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public void recycle() {
		mResourceId = 0;
	}
}
