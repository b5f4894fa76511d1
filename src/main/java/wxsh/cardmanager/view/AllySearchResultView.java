/*
 * A vertical LinearLayout for result rows; only the code constructor sets the orientation, so an
 * inflated one takes it from the layout attributes.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 联盟首页的搜索结果区域，由布局填入结果行
 */
public class AllySearchResultView extends LinearLayout {

	public AllySearchResultView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AllySearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
