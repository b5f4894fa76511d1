/*
 * Adapts LockPopWindow's callbacks to DialogListener: a successful entry is reported as onResult
 * with the type and both password strings, and the forget-password action calls showBottomBar.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import wxsh.cardmanager.view.popuwindows.LockPopWindow;

/**
 * 手势支付密码输入弹窗（基于 LockPopWindow）。setRequestCode 选定模式（LockPopWindow.LOCK_TYPE_*），
 * 完成后以 onResult(模式, 旧密码, 新密码) 返回。
 */
public class LoadingDialog extends LockPopWindow {

	public interface DialogListener {
		void onResult(int requestCode, String result, String content);

		void showBottomBar();
	}

	public LoadingDialog(Activity activity, final DialogListener listener) {
		super(activity, new LockCallBackListener() {
			@Override
			public void onSuccess(int type, String oldPwd, String newPwd) {
				// Arguments pass in order: type becomes requestCode, oldPwd becomes result, newPwd
				// becomes content.
				listener.onResult(type, oldPwd, newPwd);
			}

			@Override
			public void onForgetPwd() {
				listener.showBottomBar();
			}
		});
	}

	public void setRequestCode(int requestCode) {
		// requestCode is passed straight to initialView; listener must be non-null because both
		// callbacks use it unchecked.
		initialView(requestCode);
	}
}
