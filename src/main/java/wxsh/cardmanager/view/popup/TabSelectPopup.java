/*
 * Implements a half-screen two-tab picker: setTab stores each tab's beans, its single or multi
 * choice and its initial checks, init builds the views, and showTab rebinds the one ListView to
 * the current tab. Check state lives in one class_id set per tab, not in the ListView, so it
 * survives tab switches and rebinding; onItemClick copies each tap into the set. Clear and confirm
 * dismiss, write select flags onto the current tab's beans and report them to onSelected.
 * Subclasses call setTab for both tabs before init.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wxsh.cardmanager.beans.alliance.AllianceSelectBean;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * 两个页签的下拉选择框（邀请函的地区、行业限制）：每个页签一列单选或多选的条目，底部“清空”“确定”。
 * 条目以 class_id 记住勾选状态，切换页签时保留。
 */
abstract class TabSelectPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	protected Activity mActivity;
	private TextView[] mTabViews = new TextView[2];
	private ListView mListView;
	/**
	 * mData and mChecked are parallel by tab index and grow together in setTab.
	 */
	private List<List<AllianceSelectBean>> mData = new ArrayList<List<AllianceSelectBean>>();
	private List<Set<String>> mChecked = new ArrayList<Set<String>>();
	private boolean[] mMulti = new boolean[2];
	private String[] mTabNames = new String[2];
	/**
	 * The current tab; showTab sets it even before init, so init opens the tab chosen by check.
	 */
	protected int mTab;

	TabSelectPopup(Activity activity) {
		super(activity);
		mActivity = activity;
		setWidth(LayoutParams.MATCH_PARENT);
		// Height is half the screen in pixels, for example 960 on a 1920-pixel-tall display.
		setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOnDismissListener(new MyDismissListener(activity));
	}

	/**
	 * 设置一个页签：名称、条目、是否多选、是否默认全选
	 */
	protected void setTab(int tab, String name, List<AllianceSelectBean> list, boolean multi, boolean allChecked) {
		// Pads both lists up to the tab index so later set and get calls on that tab stay in
		// range.
		while (mData.size() <= tab) {
			mData.add(new ArrayList<AllianceSelectBean>());
			mChecked.add(new HashSet<String>());
		}
		mTabNames[tab] = name;
		// A non-null list is kept as is, not copied, so selectedBeans later writes select flags
		// onto the caller's beans.
		mData.set(tab, list == null ? new ArrayList<AllianceSelectBean>() : list);
		mMulti[tab] = multi;
		// Old checks are dropped even when allChecked is false, which leaves the tab unchecked.
		mChecked.get(tab).clear();
		if (allChecked) {
			for (AllianceSelectBean bean : mData.get(tab)) {
				mChecked.get(tab).add(bean.getClass_id());
			}
		}
	}

	/**
	 * 建立界面并显示第一个页签；条目在调用前由 setTab 给出
	 */
	public void init() {
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout tabBar = new LinearLayout(mActivity);
		// Both tab buttons are built from mTabNames, so setTab must have run for tabs 0 and 1.
		for (int i = 0; i < 2; i++) {
			final int tab = i;
			mTabViews[i] = createButton(mTabNames[i]);
			mTabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
			tabBar.addView(mTabViews[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(tabBar);
		mListView = new ListView(mActivity);
		mListView.setOnItemClickListener(this);
		// Weight 1 with zero height lets the list fill the space between the tab bar and the
		// buttons.
		root.addView(mListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttonBar = new LinearLayout(mActivity);
		TextView clearView = createButton("清空");
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the current tab is cleared, and the listener receives an empty list with
				// clearAll true.
				mChecked.get(mTab).clear();
				dismiss();
				onSelected(selectedBeans(), mTab, true);
			}
		});
		TextView confirmView = createButton("确定");
		confirmView.setBackgroundColor(Color.parseColor("#ff9211"));
		confirmView.setTextColor(Color.WHITE);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onSelected(selectedBeans(), mTab, false);
			}
		});
		buttonBar.addView(clearView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttonBar.addView(confirmView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttonBar);
		setContentView(root);
		// Opens on mTab, which check may have set before init.
		showTab(mTab);
	}

	private TextView createButton(String text) {
		TextView view = new TextView(mActivity);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setTextColor(Color.parseColor("#333333"));
		view.setMinHeight((int) (44 * mActivity.getResources().getDisplayMetrics().density));
		return view;
	}

	protected void showTab(int tab) {
		mTab = tab;
		// Before init there is no list to bind, so only the tab index is recorded.
		if (mListView == null) {
			return;
		}
		for (int i = 0; i < 2; i++) {
			mTabViews[i].setTextColor(Color.parseColor(i == tab ? "#ff9211" : "#333333"));
		}
		List<AllianceSelectBean> list = mData.get(tab);
		List<String> names = new ArrayList<String>();
		for (AllianceSelectBean bean : list) {
			names.add(bean.getAddress_name());
		}
		// A fresh adapter on each switch resets the list's check state, so the loop below restores
		// it from the set.
		mListView.setChoiceMode(mMulti[tab] ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<String>(mActivity, mMulti[tab] ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < list.size(); i++) {
			// Beans sharing a class_id are checked and unchecked together.
			mListView.setItemChecked(i, mChecked.get(tab).contains(list.get(i).getClass_id()));
		}
	}

	/**
	 * 按 class_id 勾选页签中的条目（其余取消），并切到该页签
	 */
	protected void check(int tab, List<String> classIds) {
		mChecked.get(tab).clear();
		if (classIds != null) {
			// Ids not found in the tab stay in the set but match no row.
			mChecked.get(tab).addAll(classIds);
		}
		showTab(tab);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the current tab's data, matching the adapter built in showTab.
		String classId = mData.get(mTab).get(position).getClass_id();
		Set<String> checked = mChecked.get(mTab);
		// Single choice keeps at most one id: the set is emptied before the tapped row is
		// recorded.
		if (!mMulti[mTab]) {
			checked.clear();
		}
		// ListView has already updated the row's checked state when this listener runs, so this
		// reads the state after the tap.
		if (mListView.isItemChecked(position)) {
			checked.add(classId);
		} else {
			checked.remove(classId);
		}
	}

	private List<AllianceSelectBean> selectedBeans() {
		List<AllianceSelectBean> selected = new ArrayList<AllianceSelectBean>();
		for (AllianceSelectBean bean : mData.get(mTab)) {
			boolean isChecked = mChecked.get(mTab).contains(bean.getClass_id());
			// Every bean of the tab gets its flag set, so unchecked beans are cleared as well.
			bean.setSelect(isChecked);
			if (isChecked) {
				selected.add(bean);
			}
		}
		return selected;
	}

	/**
	 * @param clearAll 点了“清空”
	 */
	protected abstract void onSelected(List<AllianceSelectBean> selected, int tab, boolean clearAll);
}
