/*
 * Lists the stock-check records of the last 30 days for the current inventory store, one page at a
 * time. onResume resets to page 1 and asks CheckListPresenter for data, and the presenter answers
 * through showCheckList or showError. mStocks is shared with StockAdapter and is cleared only when
 * a first page arrives. The 加载更多 footer advances mPageIndex and loads the next page, and tapping a
 * row passes its check_id to InventoryRecordActivity.
 */
package wxsh.cardmanager.ui.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.StockBean;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.inventory.CheckListPresenter;
import wxsh.cardmanager.mvp.inventory.CheckListView;
import wxsh.cardmanager.ui.adapter.StockAdapter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 库存管理：近30天的盘点记录，点击查看明细，右上角新建盘点
 */
public class InventoryMainActivity extends MvpActivity implements View.OnClickListener, CheckListView,
		AdapterView.OnItemClickListener {

	/**
	 * Rows requested per page. A page shorter than this is taken as the last one and hides the
	 * footer.
	 */
	private static final int PAGE_SIZE = 20;

	private ListView mListView;
	private TextView mTvMore;
	private TextView mTvEmpty;
	private List<StockBean> mStocks = new ArrayList<StockBean>();
	private StockAdapter mAdapter;
	/**
	 * Page number, starting at 1. It is raised before a load-more request and lowered again in
	 * showError when that request fails.
	 */
	private int mPageIndex = 1;

	@Override
	protected BasePresenter createPresenter() {
		return new CheckListPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory_main);
		((TextView) findViewById(R.id.commonbar_title)).setText("库存盘点");
		((TextView) findViewById(R.id.commonbar_right_text)).setText("新建盘点");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.commonbar_right_text).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.activity_inventory_main_listview);
		mTvEmpty = (TextView) findViewById(R.id.activity_inventory_main_empty);
		mTvMore = new TextView(this);
		mTvMore.setText("加载更多");
		mTvMore.setPadding(0, 30, 0, 30);
		mTvMore.setGravity(android.view.Gravity.CENTER);
		mTvMore.setOnClickListener(this);
		// The footer is added before setAdapter. Its list position comes after the last stock row,
		// which onItemClick guards against.
		mListView.addFooterView(mTvMore);
		mAdapter = new StockAdapter(this, mStocks);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 on every resume refreshes the list after returning from a new
		// check, because showCheckList clears mStocks whenever page 1 arrives.
		mPageIndex = 1;
		loadCheckList();
	}

	private void loadCheckList() {
		// The date range ends today and begins 30 calendar days earlier, both formatted as
		// yyyy-MM-dd. Calendar.add handles month and year boundaries.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		String end = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -30);
		String begin = format.format(calendar.getTime());
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		((CheckListPresenter) presenter).loadCheckList(AppVarManager.getInstance().getInventoryStore().getId(),
				mPageIndex, PAGE_SIZE, begin, end);
	}

	@Override
	public void showCheckList(List<StockBean> checkList) {
		dismissLoadingDialog();
		if (mPageIndex == 1) {
			mStocks.clear();
		}
		mStocks.addAll(checkList);
		mAdapter.notifyDataSetChanged();
		// Example with PAGE_SIZE 20: a page of 20 rows keeps the footer visible and a page of 7
		// hides it. If the final page has exactly 20 rows, the footer stays shown and the next tap
		// returns an empty page, which then hides it.
		mTvMore.setVisibility(checkList.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
		mTvEmpty.setVisibility(mStocks.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showError(String error) {
		dismissLoadingDialog();
		// Undoes the increment made in onClick, so the next 加载更多 tap retries the same page. Page 1
		// is never lowered.
		if (mPageIndex > 1) {
			mPageIndex--;
		}
		showToast(error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the data size belong to the footer view, not to a record.
		if (position >= mStocks.size()) {
			return;
		}
		Intent intent = new Intent(this, InventoryRecordActivity.class);
		intent.putExtra("check_id", mStocks.get(position).getCheck_id());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvMore) {
			mPageIndex++;
			loadCheckList();
			return;
		}
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.commonbar_right_text:
			startActivity(new Intent(this, MakeInventoryActivity.class));
			break;
		}
	}
}
