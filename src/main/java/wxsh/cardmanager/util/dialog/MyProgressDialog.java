/*
 * Acts as a handle that builds a separate, styled progress dialog with a rotating image and an
 * optional message, and closes it again. creatDialog stores the new inner dialog and returns it
 * for the caller to show. Calling cancel or dismiss on this outer object also dismisses the stored
 * dialog and clears the reference. Each creatDialog call replaces the stored dialog, so only the
 * latest one is closed this way.
 */
package wxsh.cardmanager.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.StringUtil;

/**
 * 带加载动画的通用进度dialog
 * 根据需求适当的扩展
 */
public class MyProgressDialog extends Dialog {
	/**
	 * The inner dialog's own field stays null, so dismissing the returned dialog directly closes
	 * only that dialog.
	 */
	private MyProgressDialog myProgressDialog;

	/**
	 * This constructor also keeps the context, so creatDialog on an instance built this way passes
	 * it to the inner dialog.
	 */
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	private Context context;
	public MyProgressDialog(Context context) {
		super(context);
		this.context=context;
	}

	/*** 对视图 进行设置，只要设置 message 就自动的 显示 ，不设置就显示默认提示，然后返回设置好视图的Progress dialog */
	public MyProgressDialog creatDialog(String message) {
		// Null or empty input falls back to a default text, so this path always shows a message
		// and can be cancelled with back.
		if(StringUtil.isEmpty(message))message="数据加载中...";
		return creatDialog(message,true);
		
	
	}
	public MyProgressDialog creatDialog(String message,boolean iscancel) {
		myProgressDialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		myProgressDialog.setContentView(R.layout.view_myprogressdialog);
		myProgressDialog.setCancelable(iscancel);// true 此时返回键有效
		myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// 加载转圈的图片
		ImageView image = (ImageView) myProgressDialog.findViewById(R.id.view_myprogressdialog_loadingImg);
		// 使用图片转圈的写法
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		image.startAnimation(anim);
		// tv_message 显示写出
		TextView tv_message = (TextView) myProgressDialog.findViewById(R.id.view_myprogressdialog_message);
		// In the two-argument form, a null or empty message hides the text view.
		if (message != null && !"".equals(message))
			tv_message.setText(message);
		else
			tv_message.setVisibility(View.GONE);

		return myProgressDialog;
	}

	// 同时关闭内部创建的dialog
	@Override
	public void cancel() {
		super.cancel();
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

}
