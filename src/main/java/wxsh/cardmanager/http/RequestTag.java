/*
 * Holds one compile-time int constant, 1, named as a request tag.
 */
package wxsh.cardmanager.http;

public class RequestTag {
	/**
	 * 添加统一tag
	 */
	public static final int REQUEST_TAG = 1;
}
