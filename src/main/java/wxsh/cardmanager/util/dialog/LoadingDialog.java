/*
 * A spinner in a dark rounded box with a text line below it that is hidden until setMessage
 * supplies text; built in code without a layout file. Touches outside do not close it.
 */
package wxsh.cardmanager.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * A spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	private final TextView mMessageView;

	public LoadingDialog(Activity activity) {
		super(activity);
		// Android requires window features before setContentView, which comes at the end of the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp of padding, twice as much left and right, with half of it as the text gap and
		// corner radius.
		int pad = DensityUtil.dip2px(activity, 16);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		// ARGB with an alpha of CC, so the box is mostly opaque black and the screen shows faintly
		// through.
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(pad / 2f);
		layout.setBackgroundDrawable(bg);
		layout.addView(new ProgressBar(activity));
		mMessageView = new TextView(activity);
		mMessageView.setTextColor(Color.WHITE);
		mMessageView.setPadding(0, pad / 2, 0, 0);
		mMessageView.setVisibility(TextView.GONE);
		layout.addView(mMessageView);
		setContentView(layout);
		// A transparent window background lets only the rounded box show, not the dialog's default
		// frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Back can still cancel the dialog; only outside touches are blocked here.
		setCanceledOnTouchOutside(false);
	}

	public LoadingDialog setMessage(String message) {
		mMessageView.setText(message);
		// Null, blank or "null" text hides the line again; returns this so the call can be chained
		// with show().
		mMessageView.setVisibility(StringUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
		return this;
	}
}
