/*
 * Declares the third-party sharing operations: registering with the sharing app, sending a link
 * message and unregistering.
 */
package wxsh.cardmanager.share;

import wxsh.cardmanager.beans.Share;

/*
 * 第三方分享
 */
public interface BaseShare {

	public void registerApp();

	public void sendMessage(int WXScene, Share share, byte[] bmp);

	public void sendStringMessage(int WXScene, String shareUrl, String...share) ;
	
	public void unRegisterApp();

}
