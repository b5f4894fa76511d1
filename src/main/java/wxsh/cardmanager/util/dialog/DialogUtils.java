/*
 * Wraps the flyco NormalDialog for the whole app: build sets title, content and button labels,
 * create* hands the dialog back unshown, and show* post it to the main thread to show later. Some
 * dialogs carry actions: permissions open the app's settings page, retry reloads the current
 * screen, and an expired login clears the session, then opens the login screen. Many public names
 * are aliases that end in the same builder call.
 */
package wxsh.cardmanager.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * Ready-made NormalDialogs. create* return a dialog for the caller to set up and show; show*
 * show it (after the caller's current code, so button listeners it sets still apply).
 */
public class DialogUtils {

	/**
	 * Shared text for every network-failure dialog and for the network retry dialog.
	 */
	private static final String NETWORK_ERROR = "网络连接失败，请检查网络设置后重试";

	/** Empty texts keep the dialog's own title and button labels. */
	private static NormalDialog build(Context context, String title, String content, String... buttons) {
		NormalDialog dialog = new NormalDialog(context);
		// A null, blank or "null" title leaves the dialog's own title in place.
		if (!StringUtils.isEmpty(title)) {
			dialog.title(title);
		}
		dialog.content(content);
		// One button per label passed, so "" still yields one button.
		dialog.btnNum(buttons.length);
		boolean named = true;
		for (String button : buttons) {
			// A single empty label keeps the library's labels for all buttons, e.g. ("取消", "")
			// keeps both defaults.
			named &= !StringUtils.isEmpty(button);
		}
		if (named) {
			dialog.btnText(buttons);
		}
		return dialog;
	}

	private static NormalDialog showLater(final NormalDialog dialog) {
		// Posting to the main looper runs show() after the caller's current main-thread code, so
		// listeners set on the returned dialog before then still apply.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
		return dialog;
	}

	// ---------- dialogs for the caller ----------

	public static NormalDialog createNormalDialog(Context context, String title, String content, String button) {
		return build(context, title, content, button);
	}

	public static NormalDialog createNormalDialog(Context context, String title, String content, String left,
			String right) {
		return build(context, title, content, left, right);
	}

	public static NormalDialog createSingleButtonDialog(Context context, String title, String content, String button) {
		return build(context, title, content, button);
	}

	public static NormalDialog createOneButtonDialog(Context context, String title, String content, String button) {
		return build(context, title, content, button);
	}

	public static NormalDialog createPromptDialog(Context context, String title, String content, String button) {
		return build(context, title, content, button);
	}

	public static NormalDialog createTwoButtonDialog(Context context, String title, String content, String left,
			String right) {
		return build(context, title, content, left, right);
	}

	public static NormalDialog createDoubleButtonDialog(Context context, String title, String content, String left,
			String right) {
		return build(context, title, content, left, right);
	}

	public static NormalDialog createDialog(Context context, String title, String content, String left, String right) {
		return build(context, title, content, left, right);
	}

	public static NormalDialog createStyledDialog(Context context, String title, String content, String left,
			String right) {
		// Same two-button dialog, switched to the library's second style.
		return build(context, title, content, left, right).style(NormalDialog.STYLE_TWO);
	}

	public static NormalDialog createMessageDialog(Context context, String content) {
		// No title and one button under its default label.
		return build(context, null, content, "");
	}

	public static NormalDialog createMessageDialog(Context context, String title, String content) {
		return build(context, title, content, "");
	}

	public static NormalDialog createConfirmDialog(Context context, String content, String left, String right) {
		return build(context, null, content, left, right);
	}

	public static LoadingDialog createLoadingDialog(Activity activity) {
		return new LoadingDialog(activity);
	}

	// ---------- dialogs shown at once ----------

	public static NormalDialog showConfirmDialog(Context context, String title, String content, String button) {
		return showLater(build(context, title, content, button));
	}

	public static NormalDialog showConfirmDialog(Context context, String title, String content, String left,
			String right) {
		return showLater(build(context, title, content, left, right));
	}

	public static NormalDialog showDialog(Context context, String title, String content, String button) {
		return showLater(build(context, title, content, button));
	}

	public static NormalDialog showInfo(Context context, String title, String content) {
		return showLater(build(context, title, content, ""));
	}

	public static void showMessage(Context context, String message) {
		// Unlike showInfo, returns nothing, so the caller cannot add listeners; the button only
		// uses the library's default behaviour.
		showLater(build(context, null, message, ""));
	}

	public static void showMessageDialog(Context context, String message) {
		showMessage(context, message);
	}

	public static void show(Context context, String message) {
		showMessage(context, message);
	}

	public static void showTip(Context context, String message) {
		showMessage(context, message);
	}

	public static void showTipDialog(Context context, String title, String message) {
		showLater(build(context, title, message, ""));
	}

	/** 没有数据 */
	public static void showDialog(Context context) {
		// Generic no-data notice.
		showMessage(context, "暂无数据");
	}

	public static void showToast(Context context, String message) {
		// Blank text shows no toast, matching ToastUtil.
		if (!StringUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLoading(Activity activity) {
		LoadingDialog dialog = new LoadingDialog(activity);
		// This overrides the false set in LoadingDialog's constructor, so a touch outside closes
		// it; no reference is returned to close it otherwise.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static void showNetworkErrorDialog(Context context) {
		showMessage(context, NETWORK_ERROR);
	}

	public static void showNetErrorDialog(Context context) {
		showMessage(context, NETWORK_ERROR);
	}

	public static void showNetworkError(Context context) {
		showMessage(context, NETWORK_ERROR);
	}

	public static void showRequestFailed(Context context) {
		showMessage(context, NETWORK_ERROR);
	}

	/** 权限被拒绝：去系统设置里打开 */
	public static void showPermissionDialog(final Context context) {
		// Left button only closes; right button closes and opens this app's details page in system
		// settings.
		final NormalDialog dialog = build(context, null, "缺少必要的权限，请到“设置-应用-权限”中开启", "取消", "去设置");
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.parse("package:" + context.getPackageName()));
				// NEW_TASK lets a non-Activity context start the settings screen.
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		showLater(dialog);
	}

	// ---------- reload a screen ----------

	/** Opens the screen anew in place of the current one. */
	public static void reloadActivity(Activity activity, Class<?> cls) {
		// Copying the current intent's extras gives the new screen the same inputs; finish() then
		// removes the old one, so the back stack holds only one copy.
		activity.startActivity(new Intent(activity, cls).putExtras(activity.getIntent()));
		activity.finish();
	}

	public static void show(Activity activity, Class<?> cls) {
		// Despite its name this reloads the screen rather than showing a dialog.
		reloadActivity(activity, cls);
	}

	/**
	 * Cancel only closes; retry closes and reloads cls in place of the current screen, but only
	 * when the context is an Activity, otherwise it just closes.
	 */
	private static void retry(final Context context, final Class<?> cls, String message) {
		final NormalDialog dialog = build(context, null, message, "取消", "重试");
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				if (context instanceof Activity) {
					reloadActivity((Activity) context, cls);
				}
			}
		});
		showLater(dialog);
	}

	public static void showRetryDialog(Activity activity, Class<?> cls) {
		retry(activity, cls, "加载失败，是否重试？");
	}

	public static void showErrorDialog(Activity activity, Class<?> cls) {
		retry(activity, cls, "加载失败，是否重试？");
	}

	public static void showNetworkStateDialog(Context context, Class<?> cls) {
		// Takes a plain Context, so with a non-Activity caller the retry button only closes the
		// dialog.
		retry(context, cls, NETWORK_ERROR);
	}

	public static void showFailureDialog(Activity activity, Class<?> cls) {
		retry(activity, cls, "操作失败，是否重试？");
	}

	/** 保存成功：确定后关闭该页面 */
	public static void showSuccessDialog(Activity activity, final Class<?> cls) {
		// One button under its default label; no title.
		final NormalDialog dialog = build(activity, null, "保存成功", "");
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				// ActivityStack is asked to close the screen of type cls once OK is tapped.
				ActivityStack.getInstance().finishActivity(cls);
			}
		});
		showLater(dialog);
	}

	// ---------- login expired ----------

	/** The session has expired: after OK the session is cleared and the login screen opens. */
	public static void showLoginDialog(final Activity activity) {
		final NormalDialog dialog = build(activity, null, "登录已失效，请重新登录", "");
		// Not cancelable, so back cannot dismiss it; the only way out is the button and its logout
		// path.
		dialog.setCancelable(false);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				// Session data is cleared before the login screen starts, then ActivityStack
				// finishes every screen it holds.
				AppVarManager.getInstance().clear();
				activity.startActivity(new Intent(activity, NewLoginActivity.class));
				ActivityStack.getInstance().finishAll();
			}
		});
		showLater(dialog);
	}

	public static void showLoginDialog(Activity activity, Class<?> cls) {
		// cls is ignored; this overload and the ones below, openActivity included, all show the
		// same expired-login dialog.
		showLoginDialog(activity);
	}

	public static void showReloginDialog(Activity activity, Class<?> cls) {
		showLoginDialog(activity);
	}

	public static void showReLoginDialog(Activity activity, Class<?> cls) {
		showLoginDialog(activity);
	}

	public static void showSessionExpiredDialog(Activity activity, Class<?> cls) {
		showLoginDialog(activity);
	}

	public static void openActivity(Activity activity, Class<?> cls) {
		showLoginDialog(activity);
	}
}
