/*
 * Lists published coupons in a pull-to-refresh list whose rows can carry swipe menus, and opens
 * CouponDetialsActivity when a coupon is tapped. Coupons are fetched page by page through the
 * coupon list request, called with the fixed argument 2. currentPage and pageCount hold the last
 * reply's paging: pull-down and onResume fetch page 1, and pull-up fetches the next page until the
 * last. Each reply updates mTicketDatas, which is shared with CouponListAdapter. onCreateView
 * attaches the adapter to the still-empty list before any reply, so later replies only call
 * setDatas.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.CouponDetialsActivity;
import wxsh.cardmanager.ui.adapter.CouponListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;

public class PublishCouponFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private View mView;
	private PullToRefreshSwipemenuListView mRefreshListView;
	private SwipeMenuListView mListView;
	private CouponListAdapter mCouponListAdapter;
	/**
	 * Shared with CouponListAdapter; a list row at position p maps to index p - 1.
	 */
	private List<Ticket> mTicketDatas = new ArrayList<>();
	private int pageCount;
	private int currentPage;
	/**
	 * Built once; only rows of view type 1 receive menu items.
	 */
	private SwipeMenuCreator mSwipeMenuCreator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_publishcoupon, container, false);
		// initView must come first because initListener and initOnMenuListener use mListView.
		// initMenuCreator must run before initOnMenuListener so that a non-null creator is
		// installed.
		initView(mView);
		initListener();
		initMenuCreator();
		initOnMenuListener();
		pageCount = 1;
		currentPage = 1;
		// Attaches the adapter over the empty list, so the list has an adapter before the first
		// reply.
		initDatas();
		return mView;
	}

	private void initView(View mView) {
		mRefreshListView = (PullToRefreshSwipemenuListView) mView.findViewById(R.id.view_pulltorefresh_swipemenulistview);
		mListView = (SwipeMenuListView) mRefreshListView.getRefreshableView();
		// A transparent divider 20 pixels high leaves a gap between rows.
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight(20);
	}

	private void initListener() {
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化menu
	 */
	private void initMenuCreator() {
		if (mSwipeMenuCreator == null) {
			mSwipeMenuCreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// Any view type other than 1 falls through the switch and gets an empty menu.
					switch (menu.getViewType()) {
					// 第一种类型itemType值
					case 1:
						createMenuOne(menu);
						break;
					}
				}
			};
		}
	}

	private void createMenuOne(SwipeMenu menu) {
		// The item is built with the application-wide base context, while its width converts 90 dp
		// to pixels through mContext.
		SwipeMenuItem delItem = new SwipeMenuItem(AppVarManager.getInstance().getBaseContext());
		// Pure red background with an 18-size white title.
		delItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
		delItem.setWidth(DensityUtil.dip2px(mContext, 90));
		delItem.setTitle("删除");
		delItem.setTitleSize(18);
		delItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(delItem);
	}

	/**
	 * 设置菜单选项监听
	 */
	private void initOnMenuListener() {
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				return false;
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestPublishCouponDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same end-of-list rule as the product list: at the last page, show a toast and close the
		// indicator after 1000 ms.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestPublishCouponDatas(currentPage + 1);
		}
	}

	/**
	 * 获取已发布的优惠券列表
	 */
	private void requestPublishCouponDatas(int pageNum) {
		// Only the page number varies between calls; the first argument is always 2.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getCouponList(2, pageNum), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				// Stopped before parsing, so the indicator also ends when parsing throws.
				mRefreshListView.onRefreshComplete();
				try {
					DataEntity<TicketEntity<List<Ticket>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
						// Paging follows the reply; for example, currentIndex 1 clears the list
						// before the new tickets are added.
						currentPage = mDataEntity.getData().getCurrentIndex();
						pageCount = mDataEntity.getData().getPageCount();
						if (currentPage == 1) {
							mTicketDatas.clear();
						}
						// An empty page keeps the existing tickets but still refreshes the
						// adapter.
						if (!CollectionUtil.isEmpty(mDataEntity.getData().getTickets()))
							mTicketDatas.addAll(mDataEntity.getData().getTickets());
						// The adapter already exists by now, so this only passes the list to
						// setDatas.
						initDatas();
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void responseError(String response) {
				mRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initDatas() {
		initPulishAdapter();
	}

	/**
	 * 初始化adapter
	 */
	private void initPulishAdapter() {
		if (mCouponListAdapter == null) {
			mCouponListAdapter = new CouponListAdapter(mContext, mTicketDatas);
			mListView.setAdapter(mCouponListAdapter);
		} else {
			mCouponListAdapter.setDatas(mTicketDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume refetches page 1, replacing the list when the reply arrives.
		currentPage = 1;
		requestPublishCouponDatas(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// Row 1 opens the first ticket, which is passed as a Parcelable under the key "coupon".
		bundle.putParcelable("coupon", mTicketDatas.get(arg2 - 1));
		Intent intent = new Intent();
		intent.setClass(mContext, CouponDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
