// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: makes marker icons.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
