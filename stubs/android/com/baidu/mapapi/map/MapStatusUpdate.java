// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: a change of the map's centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final LatLng mTarget;
	final float mZoom;

	MapStatusUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
