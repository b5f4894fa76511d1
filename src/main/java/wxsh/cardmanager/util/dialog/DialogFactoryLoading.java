/*
 * Builds a full-size loading dialog that the back key cannot cancel, showing a spinning image and
 * a message and using the context stored by either constructor. createLoadingDialog only builds
 * the dialog; the caller shows and dismisses it.
 */
package wxsh.cardmanager.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;

public class DialogFactoryLoading {
	
	/**
	 * Numbered button identifiers starting at 1.
	 */
	public static final int DIALOG_FIRST_BTN = 1;
	public static final int DIALOG_SECOND_BTN = 2;
	public static final int DIALOG_THIRD_BTN = 3;

	private Activity mActivity;
	private Context context;

	/**
	 * Sets context, which createLoadingDialog needs.
	 */
	public DialogFactoryLoading(Context context){
		this.context = context;
	}

	/**
	 * This constructor sets context from the activity, so createLoadingDialog works on an instance built
	 * here. The Dialog created here and the mDialog argument are both discarded.
	 */
	public DialogFactoryLoading(Activity mActivity,Dialog mDialog) {
		this.mActivity = mActivity;
		this.context = mActivity;
		new Dialog(mActivity,R.style.dialog);
	}
	
	public Dialog createLoadingDialog(String msg){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_loading_dialog, null);
        // Only this LinearLayout from the inflated view becomes the dialog content, so the image
        // and text looked up next must lie inside it to appear.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.view_loading_dialog_img);
        TextView tipTextView = (TextView) v.findViewById(R.id.view_loading_dialog_text);
        // 加载动画 
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画 
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息
        // The animation is already running on the image before this dialog exists or is shown.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // FILL_PARENT makes the layout fill the dialog window in both directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog; 
	}

}
