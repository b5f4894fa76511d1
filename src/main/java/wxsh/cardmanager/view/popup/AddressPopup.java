/*
 * A two-tab chooser for the invite area. Tab 0 holds the caller's district list and tab 1 holds
 * four fixed distance choices built here. Results come back through `onSelected`, which maps the
 * tab to a title for the listener.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wxsh.cardmanager.beans.alliance.AllianceSelectBean;

/**
 * 邀请范围的地区选择：“按区域”多选区县，回调标题为“区域”；“按距离”单选距离（公里），回调标题为空串，
 * 选中条目的 class_id 即距离。
 */
public class AddressPopup extends TabSelectPopup {

	/**
	 * Distances in kilometres; each becomes an item whose `class_id` is the bare number and whose
	 * label adds "公里内".
	 */
	private static final String[] DISTANCES = { "1", "3", "5", "10" };
	private static final String TITLE_AREA = "区域";

	public interface OnAddressPopupListener {
		void onAddressSelected(List<AllianceSelectBean> selectedList, String addressTitle, boolean isClearAll);
	}

	private OnAddressPopupListener mListener;

	public AddressPopup(Activity activity, List<AllianceSelectBean> addressList, OnAddressPopupListener listener) {
		super(activity);
		mListener = listener;
		List<AllianceSelectBean> distances = new ArrayList<AllianceSelectBean>();
		for (String distance : DISTANCES) {
			AllianceSelectBean bean = new AllianceSelectBean();
			bean.setAddress_name(distance + "公里内");
			bean.setClass_id(distance);
			distances.add(bean);
		}
		setTab(0, "按区域", addressList, true, true);
		setTab(1, "按距离", distances, false, false);
	}

	/**
	 * 恢复已保存的范围：有区县时勾选区县，否则勾选距离
	 */
	public void setSelected(List<String> districtIds, String distance) {
		// Saved districts take precedence; the distance is restored only when there are none.
		if (districtIds != null && !districtIds.isEmpty()) {
			check(0, districtIds);
		} else if (distance != null && distance.length() > 0) {
			// The single distance is wrapped in a one-element list to match the district form.
			check(1, Arrays.asList(distance));
		}
	}

	@Override
	protected void onSelected(List<AllianceSelectBean> selected, int tab, boolean clearAll) {
		if (mListener != null) {
			// Tab 0 reports the title "区域"; tab 1 reports an empty title, and the choice is read
			// from the item's `class_id`.
			mListener.onAddressSelected(selected, tab == 0 ? TITLE_AREA : "", clearAll);
		}
	}
}
