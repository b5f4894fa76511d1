/*
 * Holds permission name strings as constants, so code can refer to them without repeating the
 * literals.
 */
package wxsh.cardmanager;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
    }
}
