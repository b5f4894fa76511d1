package wxsh.cardmanager.util.systembar;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a translucent-status window: a view of the window's top inset (the
 * bar's height before API 20) is laid over the top of the decor view.
 */
public class SystemBarTint {

	private final View mTintView;

	public SystemBarTint(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? activity.getResources().getDimensionPixelSize(id) : 0;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		lp.gravity = Gravity.TOP;
		mTintView = new View(activity);
		mTintView.setLayoutParams(lp);
		mTintView.setVisibility(View.GONE);
		decor.addView(mTintView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			decor.setOnApplyWindowInsetsListener((v, insets) -> {
				lp.height = insets.getSystemWindowInsetTop();
				mTintView.setLayoutParams(lp);
				return v.onApplyWindowInsets(insets);
			});
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mTintView.setBackgroundResource(res);
	}
}
