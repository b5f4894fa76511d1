/*
 * Holds six compile-time String constants; VALUE_TYPE_1 and VALUE_TYPE_0 are the texts "1" and
 * "0", not ints.
 */
package wxsh.cardmanager.params;

public class BundleValue {
	public static final String VALUE_ANDROID = "android";
	public static final String VALUE_POSTLOGIN = "postlogin";
	public static final String VALUE_TYPE_1="1";
	public static final String VALUE_TYPE_0="0";
	public static final String VALUE_IS_PRINTER="is_printer";
	public static final String VALUE_OK="ok";
}
