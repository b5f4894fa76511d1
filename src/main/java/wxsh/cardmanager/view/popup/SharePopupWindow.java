/*
 * Offers two fixed share sheets chosen by constructor. With ShareListener it lists two WeChat rows
 * that report 0 or 1. With OnShareClickListener it lists seven rows, and dispatch maps each row
 * index to one listener method. Only the second form reacts to cancel.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.view.View;

/**
 * 分享弹窗的两种形式：ShareListener 只分享到微信好友(0)或朋友圈(1)；OnShareClickListener
 * 另有QQ、QQ空间、短信、复制口令、复制链接和二维码。
 */
public class SharePopupWindow extends BottomMenuPopup {

	public static final int SHARE_WECHAT_FRIEND = 0;
	public static final int SHARE_WECHAT_MOMENTS = 1;

	public interface ShareListener {
		void onShareTypeSelected(int type);
	}

	public interface OnShareClickListener {
		void onWechatShareClick();
		void onQQShareClick();
		void onQzoneShareClick();
		void onSmsShareClick();
		void hideBottomView();
		void onCopyLinkClick();
		void onShareCodeClick();
		void handleBack();
	}

	private OnShareClickListener mClickListener;

	public SharePopupWindow(Activity activity, final ShareListener listener) {
		super(activity);
		// mClickListener stays null in this form, so onCancel does nothing; listener is used
		// without a null check.
		addItem("微信好友", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShareTypeSelected(SHARE_WECHAT_FRIEND);
			}
		});
		addItem("微信朋友圈", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShareTypeSelected(SHARE_WECHAT_MOMENTS);
			}
		});
	}

	public SharePopupWindow(Activity activity, final OnShareClickListener listener) {
		super(activity);
		mClickListener = listener;
		String[] names = { "微信好友", "QQ好友", "QQ空间", "短信", "复制口令", "复制链接", "二维码" };
		for (int i = 0; i < names.length; i++) {
			// The captured index must match the order of names as dispatch reads it.
			final int index = i;
			addItem(names[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatch(index);
				}
			});
		}
	}

	private void dispatch(int index) {
		switch (index) {
		case 0:
			mClickListener.onWechatShareClick();
			break;
		case 1:
			mClickListener.onQQShareClick();
			break;
		case 2:
			mClickListener.onQzoneShareClick();
			break;
		case 3:
			mClickListener.onSmsShareClick();
			break;
		case 4:
			// 复制口令 at index 4 calls hideBottomView.
			mClickListener.hideBottomView();
			break;
		case 5:
			mClickListener.onCopyLinkClick();
			break;
		// default covers index 6, 二维码, the last name.
		default:
			mClickListener.onShareCodeClick();
			break;
		}
	}

	@Override
	protected void onCancel() {
		if (mClickListener != null) {
			mClickListener.handleBack();
		}
	}
}
