package wxsh.cardmanager.util;

import com.baidu.location.BDLocation;

/**
 * Coordinate conversion for the Baidu map.
 */
public class MapUtils {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** A store's saved GCJ-02 (Mars) position to Baidu's BD-09 coordinates. */
	public static BDLocation convert(BDLocation location) {
		double x = location.getLongitude();
		double y = location.getLatitude();
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		BDLocation result = new BDLocation();
		result.setLongitude(z * Math.cos(theta) + 0.0065);
		result.setLatitude(z * Math.sin(theta) + 0.006);
		return result;
	}
}
