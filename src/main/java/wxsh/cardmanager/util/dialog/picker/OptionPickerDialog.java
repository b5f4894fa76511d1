/*
 * Builds, in code, a titled white list of year options, each row showing its year count and price,
 * and passes the tapped row's index and price to one listener.
 */
package wxsh.cardmanager.util.dialog.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.util.DensityUtil;

/**
 * Lets the user pick how many years of alliance invitations to buy (10元 per store per year);
 * reports the option's index and price.
 */
public class OptionPickerDialog extends Dialog {

	/**
	 * Number of rows: 1, 2 and 3 years.
	 */
	private static final int YEARS = 3;
	private static final float PRICE_PER_YEAR = 10f;

	public interface OnOptionPickedListener {
		void onOptionPicked(int position, float price);
	}

	private OnOptionPickedListener mListener;

	public OptionPickerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = DensityUtil.dip2px(context, 14);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
		title.setText("选择购买时长");
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		layout.addView(title);
		for (int i = 0; i < YEARS; i++) {
			// Final copies so each click listener keeps its own row's index and price.
			final int position = i;
			// Index 0 gives 10, index 1 gives 20 and index 2 gives 30.
			final float price = PRICE_PER_YEAR * (i + 1);
			TextView option = new TextView(context);
			// The int cast drops the fraction for display, e.g. 20.0 shows as "2年  ￥20".
			option.setText((i + 1) + "年  ￥" + (int) price);
			option.setGravity(Gravity.CENTER);
			option.setPadding(pad, pad, pad, pad);
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener set the dialog stays open, so the listener has to dismiss
					// it; with none a tap just closes it.
					if (mListener != null) {
						mListener.onOptionPicked(position, price);
					} else {
						dismiss();
					}
				}
			});
			layout.addView(option);
		}
		setContentView(layout);
	}

	public void setOnOptionPickedListener(OnOptionPickedListener listener) {
		mListener = listener;
	}
}
