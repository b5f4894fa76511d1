/*
 * Builds the share sheet at runtime from the callback object. Each of the ten ACTIONS rows is
 * listed only when the callback's class overrides one of that row's method names, and a click
 * calls that method by reflection. Dismissal keeps the alpha restore and also calls
 * onDismissPopup; cancel calls both cancel hooks.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * 分享面板：按回调对象实际实现了哪些分享方法列出分享方式（微信、朋友圈、QQ、短信、复制链接、二维码……），
 * 点击后关闭面板并调用对应方法。
 */
public class SharePopup extends BottomMenuPopup {

	/**
	 * 各页面只实现自己支持的分享方式；同一种方式在不同页面名称不同，这里全部给出空的默认实现。
	 */
	public interface ShareCallback {
		default void onShareWeChat() {}
		default void shareWithThumb() {}
		default void showBottomBar() {}
		default void onShareWeChatMoments() {}
		default void shareToWeChatTimeline() {}
		default void onShareQQ() {}
		default void onShareQq() {}
		default void shareToQQ() {}
		default void shareToQq() {}
		default void onQQShareClick() {}
		default void onQqShareClick() {}
		default void onShareQzone() {}
		default void shareToQZone() {}
		default void shareToQzone() {}
		default void onQzoneShareClick() {}
		default void shareImagesToQq() {}
		default void onShareWeibo() {}
		default void onShareSms() {}
		default void onSmsShareClick() {}
		default void onSmsShareCheck() {}
		default void shareBySms() {}
		default void onSmsButton() {}
		default void onCopyLinkRequested() {}
		default void hideBottomView() {}
		default void onShareSmsAgain() {}
		default void onCopyLink() {}
		default void onCopyLinkClick() {}
		default void copyLink() {}
		default void onShareCode() {}
		default void onShareCodeClick() {}
		default void openShareCode() {}
		default void openActiveNewUser() {}
		default void onOpenNewUser() {}
		default void onShareLink() {}
		default void onShareCancelled() {}
		default void onShareCancel() {}
		default void onDismissPopup() {}
	}

	/**
	 * 每行：显示文字，随后是这种分享方式在各页面的方法名；取回调对象实现了的第一个
	 */
	private static final String[][] ACTIONS = {
			{ "微信好友", "onShareWeChat", "shareWithThumb", "showBottomBar" },
			{ "微信朋友圈", "onShareWeChatMoments", "shareToWeChatTimeline" },
			{ "QQ好友", "onShareQQ", "onShareQq", "shareToQQ", "shareToQq", "onQQShareClick", "onQqShareClick" },
			{ "QQ空间", "onShareQzone", "shareToQZone", "shareToQzone", "onQzoneShareClick", "shareImagesToQq" },
			{ "新浪微博", "onShareWeibo" },
			{ "短信", "onShareSms", "onSmsShareClick", "onSmsShareCheck", "shareBySms", "onSmsButton" },
			{ "复制口令", "onCopyLinkRequested", "hideBottomView", "onShareSmsAgain" },
			{ "复制链接", "onCopyLink", "onCopyLinkClick", "copyLink" },
			{ "二维码", "onShareCode", "onShareCodeClick", "openShareCode" },
			{ "新增会员", "openActiveNewUser", "onOpenNewUser", "onShareLink" } };

	/**
	 * Read by init, the click handlers, the dismiss listener and onCancel; set once in the
	 * constructor.
	 */
	private ShareCallback mCallback;

	public SharePopup(Activity activity, ShareCallback callback) {
		super(activity);
		mCallback = callback;
		// This replaces the listener set by BottomMenuPopup; super.onDismiss keeps the alpha
		// restore.
		setOnDismissListener(new MyDismissListener(activity) {
			@Override
			public void onDismiss() {
				super.onDismiss();
				if (mCallback != null) {
					mCallback.onDismissPopup();
				}
			}
		});
		// Runs after mCallback is set, since init reads it.
		init();
	}

	/**
	 * 按回调对象重新列出分享方式
	 */
	public void init() {
		// Rows are rebuilt from scratch, so init can be called again; with a null callback only
		// the cancel row remains.
		clearItems();
		if (mCallback == null) {
			return;
		}
		for (String[] action : ACTIONS) {
			// Rows keep ACTIONS order: a callback overriding only onShareQq and copyLink gets QQ好友
			// and then 复制链接.
			final Method method = findImplemented(action);
			if (method != null) {
				addItem(action[0], new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(method);
					}
				});
			}
		}
	}

	private Method findImplemented(String[] action) {
		// Index 0 is the label, so names start at 1; the first overridden name wins and later
		// names in the row are ignored.
		for (int i = 1; i < action.length; i++) {
			try {
				// getMethod finds public methods, including inherited ones and interface defaults,
				// and the declaring class separates an override in the callback's class or a
				// superclass from the default. Lookup is by name, so renaming an implementation
				// drops its row without error.
				Method method = mCallback.getClass().getMethod(action[i]);
				if (method.getDeclaringClass() != ShareCallback.class) {
					return method;
				}
			} catch (NoSuchMethodException e) {
				// every name is declared by ShareCallback, so this does not happen
			}
		}
		return null;
	}

	private void invoke(Method method) {
		try {
			// The callback's class may not be public, and calling its method reflectively would
			// then fail with IllegalAccessException.
			method.setAccessible(true);
			method.invoke(mCallback);
		} catch (Exception e) {
			// Failures, including exceptions thrown inside the callback method, are printed and
			// swallowed.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancel() {
		if (mCallback != null) {
			// Both names are called, because implementations override one or the other.
			mCallback.onShareCancelled();
			mCallback.onShareCancel();
		}
	}
}
