package wxsh.cardmanager.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.share.ShareToWeiXin;

/**
 * WeChat sharing of a link (Share) to a chat or to Moments, and opening WeChat after a share
 * text has been copied to the clipboard.
 */
public class ShareHelper {

	private static final int SCENE_SESSION = 0;
	private static final int SCENE_TIMELINE = 1;
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static ShareHelper instance;

	private Activity activity;

	public static synchronized ShareHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareHelper();
		}
		instance.activity = activity;
		return instance;
	}

	/** imageData is not sent: WeChat gets the link with its thumbnail. */
	private void send(int scene, Share share, byte[] thumbData) {
		ShareToWeiXin weiXin = new ShareToWeiXin();
		weiXin.registerApp();
		weiXin.sendMessage(scene, share, thumbData);
	}

	public void shareToWechat(Share share, byte[] imageData, byte[] thumbData) {
		send(SCENE_SESSION, share, thumbData);
	}

	public void shareToFriend(Share share, byte[] imageData, byte[] thumbData) {
		send(SCENE_SESSION, share, thumbData);
	}

	public void shareToSession(Share share, byte[] imageData, byte[] thumbData) {
		send(SCENE_SESSION, share, thumbData);
	}

	public void shareToTimeline(Share share, byte[] imageData, byte[] thumbData) {
		send(SCENE_TIMELINE, share, thumbData);
	}

	public void shareToMoments(Share share, byte[] imageData, byte[] thumbData) {
		send(SCENE_TIMELINE, share, thumbData);
	}

	public void showCopySuccess() {
		Toast.makeText(activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
	}

	/** Opens WeChat so the copied text can be pasted there. */
	public void openWechat() {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
		if (intent == null) {
			Toast.makeText(activity, activity.getString(R.string.empty_share_weixin), Toast.LENGTH_SHORT).show();
			return;
		}
		showCopySuccess();
		activity.startActivity(intent);
	}

	public void launch() {
		openWechat();
	}

	public void open() {
		openWechat();
	}

	public void share() {
		openWechat();
	}

	public void start() {
		openWechat();
	}
}
