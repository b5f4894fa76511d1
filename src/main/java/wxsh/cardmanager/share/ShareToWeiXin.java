/*
 * Shares web-page links to WeChat through the WeChat open SDK. registerApp creates and registers
 * the IWXAPI instance held in WXapi, which every other method uses, so it must run before any send
 * or unRegisterApp. Both send methods first check that WeChat is installed. They then build a
 * WXMediaMessage around a WXWebpageObject, with a title suffixed by the app name, a description
 * and a thumbnail. sendMessage takes ready thumbnail bytes, while sendStringMessage may fetch a
 * thumbnail through Universal Image Loader and send from its callback; every send ends in a
 * SendMessageToWX.Req whose transaction id is a type prefix plus the current time.
 */
package wxsh.cardmanager.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;

/**
 * 微信分享
 */
public class ShareToWeiXin implements BaseShare {
	
	/**
	 * Null until registerApp runs; the install checks and unRegisterApp dereference it outside any
	 * try block.
	 */
	private IWXAPI WXapi;
	
	@Override
	public void registerApp() {
		WXapi = WXAPIFactory.createWXAPI(AppVarManager.getInstance().getBaseContext(), "YOUR_WX_APP_ID",
				false);
		// 将该app注册到微信
		WXapi.registerApp("YOUR_WX_APP_ID");
	}
	
	/**
	 * Uses the given thumbnail bytes as they are; only when they are null does it decode and
	 * compress the icon_logo drawable instead. Any exception while building or sending, such as a
	 * null share, shows a short toast rather than propagating.
	 */
	@Override
	public void sendMessage(int WXScene, Share share, byte[] thumbData) {
		if (!WXapi.isWXAppInstalled()) {
			Toast.makeText(AppVarManager.getInstance().getBaseContext(), AppVarManager.getInstance().getBaseContext().getResources().getString(R.string.empty_share_weixin),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share.getShareUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// The title always carries the app name, e.g. a share titled "Gift card" becomes "Gift
			// card - " followed by app_name.
			msg.title = share.getTitle() + " - " + AppVarManager.getInstance().getBaseContext().getString(R.string.app_name);
			if (!TextUtils.isEmpty(share.getContent())) {
				msg.description = share.getContent();
			} else {
				msg.description = "";
			}
			if (thumbData == null) {//为空设置为默认图片
				Bitmap bmp = BitmapFactory.decodeResource(AppVarManager.getInstance().getBaseContext().getResources(), R.drawable.icon_logo);
				thumbData = BitmapUtil.compressImage(bmp);	
			}
			msg.thumbData = thumbData;
			sendToWeiXin(WXScene, msg);
						
		} catch (Exception e) {
			Toast.makeText(AppVarManager.getInstance().getBaseContext(), "-------"+"出现bug了", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * share holds the title at index 0, the description at index 1 and an optional image URL at
	 * index 2. Fewer than two elements throw inside the try and end in the error toast. With an
	 * image URL the send happens asynchronously in the loader callback; otherwise it is sent at
	 * once.
	 */
	@Override
	public void sendStringMessage(final int WXScene, String shareUrl, String...share) {
		if (!WXapi.isWXAppInstalled()) {
			Toast.makeText(AppVarManager.getInstance().getBaseContext(), AppVarManager.getInstance().getBaseContext().getResources().getString(R.string.empty_share_weixin),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl =shareUrl; 
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share[0] + " - " + AppVarManager.getInstance().getBaseContext().getString(R.string.app_name);
			if (!TextUtils.isEmpty(share[1])) {
				msg.description = share[1];
			} else {
				msg.description = "";
			}
			if(share.length>2&&!TextUtils.isEmpty(share[2])){//有图
				String imageUrl ;
				if (share[2].startsWith("http")) {
					imageUrl =share[2].toString();
				}else {
					imageUrl =share[2].toString();
				}
				
				// A freshly built message has no thumbnail, so the logo is set here and remains
				// the thumbnail when loading fails or is cancelled.
				if (msg.thumbData == null) {//为空设置为默认图片
					Bitmap bmp = BitmapFactory.decodeResource(AppVarManager.getInstance().getBaseContext().getResources(), R.drawable.icon_logo);
					msg.thumbData = BitmapUtil.compressImage(bmp);
				}
				 
				// The failure, cancel and completion callbacks each call sendToWeiXin, so the
				// message goes out however loading ends. msg and WXScene are final so the listener
				// can capture them.
				ImageLoader.getInstance().loadImage(imageUrl,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								sendToWeiXin(WXScene, msg);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									// Scaled to 120 by 120 pixels before compression, and it
									// replaces the logo only when a bitmap actually arrived.
									Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, 120, 120, true);
									msg.thumbData = BitmapUtil.compressImage(thumb);
								}
								sendToWeiXin(WXScene, msg);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								sendToWeiXin(WXScene, msg);
							}
						});

				
				System.gc();
			
			}else {
				// Without an image the request is built inline the same way sendToWeiXin builds
				// it, and no thumbnail is set.
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = WXScene;
				WXapi.sendReq(req);
			}
						
		} catch (Exception e) {
			Toast.makeText(AppVarManager.getInstance().getBaseContext(), "-------"+"出现bug了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发送到weixin
	 * @param msg
	 */
	private void sendToWeiXin(int WXScene, WXMediaMessage msg) {
		// Wraps msg in a request tagged with a webpage transaction id and hands it to the
		// registered API.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = WXScene;
		WXapi.sendReq(req);
	}
	
	
	private void compressIamgeSize(Bitmap bitmap) {
		int WX_THUMB_SIZE = 120;
		Bitmap bmp = BitmapFactory.decodeFile("/sdcard/test.jpg");
		Bitmap.createScaledBitmap(bmp, WX_THUMB_SIZE,
				WX_THUMB_SIZE, true);
		bmp.recycle();
	}

	/**
	 * Prefixes the current time in milliseconds with type, e.g. "webpage" becomes "webpage"
	 * followed by the millisecond digits; a null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Requires registerApp to have run first, otherwise WXapi is null.
	 */
	@Override
	public void unRegisterApp() {
		WXapi.unregisterApp();
	}

}
