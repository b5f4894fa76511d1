/*
 * Configures the two-tab picker with all industries on tab 0 and the other industries on tab 1,
 * both multi-select and fully checked by default. It turns the reported tab index into a
 * restriction code for the listener.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllianceSelectBean;

/**
 * 邀请范围的行业选择：“全部行业”（限制类型 001）或“异业”（不含本店行业，限制类型 002），多选；
 * 回调第二个参数为限制类型。
 */
public class IndustryPopup extends TabSelectPopup {

	public static final String RESTRICT_ALL = "001";
	public static final String RESTRICT_OTHER = "002";

	public interface OnIndustryPopupListener {
		void onIndustrySelected(List<AllianceSelectBean> selectedList, String restrictType, boolean isClearAll);
	}

	private OnIndustryPopupListener mListener;

	public IndustryPopup(Activity activity, List<AllianceSelectBean> otherIndustries, List<AllianceSelectBean> allIndustries,
			OnIndustryPopupListener listener) {
		super(activity);
		mListener = listener;
		setTab(0, "全部行业", allIndustries, true, true);
		setTab(1, "异业", otherIndustries, true, true);
	}

	public void setSelected(List<String> industryIds, String restrictType) {
		// Any code other than RESTRICT_OTHER, null included, selects tab 0; the given class ids
		// replace that tab's checks.
		check(RESTRICT_OTHER.equals(restrictType) ? 1 : 0, industryIds);
	}

	@Override
	protected void onSelected(List<AllianceSelectBean> selected, int tab, boolean clearAll) {
		if (mListener != null) {
			// Tab 0 maps back to RESTRICT_ALL, any other tab to RESTRICT_OTHER.
			mListener.onIndustrySelected(selected, tab == 0 ? RESTRICT_ALL : RESTRICT_OTHER, clearAll);
		}
	}
}
