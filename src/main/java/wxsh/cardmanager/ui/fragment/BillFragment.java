/*
 * Lists one member's recharge or consumption records, page by page, in a pull-to-refresh list. The
 * member comes from the constructor and the record type from setBillType; both are needed before
 * the view is created, because onCreateView requests page 1 at once. Pulling down reloads page 1
 * and clears the list, and pulling up asks for the next page until the server's page count is
 * reached. currentPage and pageCount are taken from the latest successful response, not counted
 * locally.
 */
package wxsh.cardmanager.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ItemEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.ListDetialsAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 会员端充值/消费记录，billType "001" 充值，"002" 消费
 */
public class BillFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Set in onAttach and used for requests and toasts.
	 */
	private Activity mContext;
	private Vips mVip;
	/**
	 * Passed unchanged to the records request as its filter.
	 */
	private String billType;
	private ArrayList<BillItem> mListDatas = new ArrayList<BillItem>();
	private ListDetialsAdapter mListDetialsAdapter;
	private PullToRefreshListView mRefreshListView;

	/**
	 * Both values are overwritten by each successful response, and pull-up compares them to decide
	 * whether another page exists.
	 */
	private int currentPage = 1;
	private int pageCount = 1;

	public BillFragment() {
	}

	public BillFragment(Vips vip) {
		this.mVip = vip;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_memberconsume, container, false);
		// Hides the first column; the other three headers read amount, operator and time.
		mView.findViewById(R.id.view_detialslistitem_layout_rect01).setVisibility(View.GONE);
		((TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect02)).setText("金额");
		((TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect03)).setText("操作员");
		((TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect04)).setText("时间");
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mRefreshListView.setOnRefreshListener(this);
		requestBillDatas(currentPage);
		return mView;
	}

	private void requestBillDatas(int pageNum) {
		// Without a member, as after the no-argument constructor, no request is made.
		if (mVip == null) {
			return;
		}
		HttpRequester.getInstance(mContext).getString(
				ApiClient.getInstance().getVipCaRecordsByToken(mVip.getId(), 0, 0, pageNum, billType),
				new ResponseCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String response) {
						// Ends the refresh indicator before parsing, so it stops even if parsing
						// fails.
						mRefreshListView.onRefreshComplete();
						try {
							DataEntity<ItemEntity<ArrayList<BillItem>>> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {
									}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								// The server's page index replaces the local one, so a failed
								// request leaves currentPage where it was.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Page 1 means a fresh load, so older rows are dropped; other
								// pages are appended.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity.getData().getItems())) {
									mListDatas.addAll(mDataEntity.getData().getItems());
								}
								initBillAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String response) {
						mRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initBillAdapter() {
		// The adapter is created once, on the first successful load; later loads only pass the
		// same list to it again.
		if (mListDetialsAdapter == null) {
			mListDetialsAdapter = new ListDetialsAdapter(mContext, mListDatas);
			mListDetialsAdapter.setType(201);
			mRefreshListView.getRefreshableView().setAdapter(mListDetialsAdapter);
		} else {
			mListDetialsAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestBillDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: currentPage 3 with pageCount 3 shows the no-more-data toast and sends nothing,
		// while currentPage 2 of 3 requests page 3.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			// No request runs on this path, so this delayed call is what ends the refresh
			// indicator, 1000 ms later.
			mRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestBillDatas(currentPage + 1);
		}
	}
}
