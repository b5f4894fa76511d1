/*
 * A TextView subclass with no behaviour of its own; both constructors only pass through to
 * TextView.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 联盟详情页的倒计时文字
 */
public class CountDownView extends TextView {

	public CountDownView(Context context) {
		super(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
