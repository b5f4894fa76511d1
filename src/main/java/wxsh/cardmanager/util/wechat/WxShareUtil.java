/*
 * Sends a web-page link to WeChat through its open SDK, either to a single chat or to Moments.
 * shareWebPage decides whether a thumbnail must be fetched: with no thumbnail URL it sends at
 * once, otherwise it asks Universal Image Loader for the picture and sends from the loader
 * callback. On success the callback passes the bitmap; on failure or cancel it passes none. send
 * builds the SDK message and request and hands it to the IWXAPI.
 */
package wxsh.cardmanager.util.wechat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.StringUtils;

/**
 * Shares a web page to a WeChat chat or to Moments, with the page's picture as thumbnail.
 */
public class WxShareUtil {

	public static void shareWebPage(final IWXAPI api, final String url, String thumbUrl, final String title,
			final String description, final boolean timeline) {
		// A null or empty thumbnail URL skips the loader, so the share goes out synchronously and
		// without a picture.
		if (StringUtils.isEmpty(thumbUrl)) {
			send(api, url, title, description, null, timeline);
			return;
		}
		// Loading is asynchronous, and each of the three ending callbacks calls send once, so a
		// missing picture never stops the share.
		ImageLoader.getInstance().loadImage(thumbUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				send(api, url, title, description, null, timeline);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				send(api, url, title, description, loadedImage, timeline);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				send(api, url, title, description, null, timeline);
			}
		});
	}

	private static void send(IWXAPI api, String url, String title, String description, Bitmap thumb,
			boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// Without a bitmap, thumbData stays unset and the message has no thumbnail.
			msg.thumbData = BitmapUtils.toThumbBytes(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current millisecond time gives each request its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// timeline true posts to Moments; false sends to a chat session.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
