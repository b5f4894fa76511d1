package wxsh.cardmanager.util.dialog.widget;

import android.app.Activity;

import com.flyco.dialog.widget.NormalDialog;

/**
 * Shown once, the first time the home page opens: how the module grid works.
 */
public class FirstOpenDialog extends NormalDialog {

	public FirstOpenDialog(Activity activity) {
		super(activity);
		content("欢迎使用！点击首页的功能模块即可进入，长按模块可拖动调整顺序。");
		btnNum(1);
	}
}
