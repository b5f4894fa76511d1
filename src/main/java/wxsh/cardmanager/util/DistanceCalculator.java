package wxsh.cardmanager.util;

/**
 * Distance between two points on the earth, as shown next to a branch store.
 */
public class DistanceCalculator {

	private static final double EARTH_RADIUS = 6378137.0;

	private static DistanceCalculator instance;

	public static synchronized DistanceCalculator getInstance() {
		if (instance == null) {
			instance = new DistanceCalculator();
		}
		return instance;
	}

	/** "850m" under a kilometre, otherwise "2.3km". */
	public String getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))) * EARTH_RADIUS;
		return s < 1000 ? Math.round(s) + "m" : StringUtils.formatDiscount(s / 1000) + "km";
	}
}
