/*
 * Adapts the LockPopWindow callback to `DialogListener`. A successful lock entry reports its type
 * and both passwords unchanged, and the forgot-password action maps to `onCancel`.
 */
package wxsh.cardmanager.view.dialog;

import android.app.Activity;

import wxsh.cardmanager.view.popuwindows.LockPopWindow;

/**
 * 手势支付密码验证弹窗（基于 LockPopWindow）：设置或修改密码完成后以
 * onVerifyResult(模式, 原密码, 新密码) 返回，点“忘记密码”时调用 onCancel。
 */
public class LoadingDialog extends LockPopWindow {

	public interface DialogListener {
		void onVerifyResult(int actionId, String sourcePassword, String modifyPassword);

		void onCancel();
	}

	public LoadingDialog(Activity activity, final DialogListener listener) {
		// `listener` is called without a null check, so callers must pass one.
		super(activity, new LockCallBackListener() {
			@Override
			public void onSuccess(int type, String oldPwd, String newPwd) {
				listener.onVerifyResult(type, oldPwd, newPwd);
			}

			@Override
			public void onForgetPwd() {
				listener.onCancel();
			}
		});
	}
}
