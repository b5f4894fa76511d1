/*
 * Routes every click on the photo chooser to a caller-supplied listener, which tells buttons apart
 * by view id; without a listener a click just dismisses.
 */
package wxsh.cardmanager.view.photoview;

import android.content.Context;
import android.view.View;

import wxsh.cardmanager.view.popuwindows.PhotographPopWindow;

/**
 * 拍照/相册/取消选择弹窗（PhotographPopWindow），按钮点击直接交给调用方的 OnClickListener，
 * 由其按按钮 id 区分
 */
public class PhotographPopupWindow extends PhotographPopWindow {

	private View.OnClickListener mClickListener;

	public PhotographPopupWindow(Context context, View.OnClickListener listener) {
		// The superclass gets no listener of its own, and this `onClick` override takes over click
		// handling.
		super(context, null);
		mClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mClickListener != null) {
			// Dismissing is left to the caller's listener in this branch.
			mClickListener.onClick(v);
		} else {
			dismiss();
		}
	}
}
