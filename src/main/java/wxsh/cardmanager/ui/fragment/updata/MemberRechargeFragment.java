/*
 * Lists one member's bill records page by page and opens a detail screen for a tapped record.
 * onCreateView labels the column header, resets both page counters to 1 and loads page 1.
 * Pull-down reloads page 1, and pull-up requests the next page until the server-reported page
 * reaches the page count. Each successful response replaces the list on page 1 or appends to it
 * otherwise, then rebinds the adapter.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ItemEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.RechargeDetialsActivity;
import wxsh.cardmanager.ui.adapter.ListDetialsAdapter;

/**
 * 会员 充值记录	消费记录
 *
 */
public class MemberRechargeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	/**
	 * Holds all rows loaded so far; it is the list handed to the adapter and indexed by row
	 * clicks.
	 */
	private ArrayList<BillItem> mListDatas = new ArrayList<BillItem>();
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private View mView;
	private int currentPage;
	private int pageCount;
	private ListDetialsAdapter mListDetialsAdapter;
	
	private TextView mTvRect01;
	private TextView mTvRect02;
	private TextView mTvRect03;
	private TextView mTvRect04;
	
	/**
	 * Must be non-null before onCreateView runs, since requestRectTimeDatas reads its id for every
	 * request; it is set only through setVips.
	 */
	private Vips mVip;

	public void setVips(Vips mVip) {
		this.mVip = mVip;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_memberconsume, container, false);
		initView(mView);
		pageCount = 1;
		currentPage = 1;
		initListener();
		initDatas();
		return mView;
	}

	private void initView(View mView) {
		mTvRect01 = (TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect01);
		mTvRect02 = (TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect02);
		mTvRect03 = (TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect03);
		mTvRect04 = (TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect04);
		
		// The header row hides the first column and shows the other three, titled amount, operator
		// and time.
		mTvRect01.setVisibility(View.GONE);
		
		mTvRect02.setVisibility(View.VISIBLE);
		mTvRect03.setVisibility(View.VISIBLE);
		mTvRect04.setVisibility(View.VISIBLE);
		
		mTvRect02.setText("金额");
		mTvRect03.setText("操作员");
		mTvRect04.setText("时间");
		
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initDatas() {
		requestRectTimeDatas(0,0,currentPage);
	}

	/**
	 * 从服务器获取记录
	 */
	private void requestRectTimeDatas(long starattime,long endtime,final int pageNum) {
		// Every caller here passes 0 for both time bounds, and the final string argument is fixed.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getMemberRechargeConsumeRecord(mVip.getId(),starattime,endtime,pageNum,"001"),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						// The refresh indicator is closed before parsing, so it stops even when
						// the response is rejected or throws.
						mRefreshListView.onRefreshComplete();
						
						DataEntity<ItemEntity<ArrayList<BillItem>>> mDataEntity = null;
						try {
							mDataEntity = new Gson().fromJson(response,new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {}.getType());
							if (mDataEntity != null&& mDataEntity.getErrorCode() == 0	&& mDataEntity.getData() != null) {
								// The counters come from the response, not from pageNum: a pull-up
								// from page 2 sends 3, and currentPage becomes whatever index the
								// server returns.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Only page 1 clears the list, so pull-down replaces the rows
								// while later pages append.
								if(currentPage == 1){
									mListDatas.clear();
								}
								mListDatas.addAll(mDataEntity.getData().getItems());
								initBillDetialsAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(mContext,mContext.getResources().getString(R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initBillDetialsAdapter() {
		if (mListDetialsAdapter == null) {
			mListDetialsAdapter = new ListDetialsAdapter(mContext,mListDatas);
			// The adapter is created once with type 201 and bound directly to the inner ListView;
			// later loads pass the same list through setDatas.
			mListDetialsAdapter.setType(201);
			mListView.setAdapter(mListDetialsAdapter);
		} else {
			mListDetialsAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRectTimeDatas(0,0,currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page no request is sent, so a delayed runnable closes the indicator after
		// 1000 ms instead of a response.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestRectTimeDatas(0,0,currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row positions are shifted down by one to index mListDatas, and the detail screen
		// receives a Recharges carrying only the bill id as its order id.
		Recharges rechage = new Recharges();
		rechage.setRcorder_id(mListDatas.get(position - 1).getBill_id());
		
		Bundle bunble = new Bundle();
		bunble.putParcelable("recharges", rechage);
		Intent intent = new Intent();
		intent.setClass(mContext, RechargeDetialsActivity.class);
		intent.putExtras(bunble);
		mContext.startActivity(intent);
	}
}
