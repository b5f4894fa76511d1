/*
 * Shows a paged coupon list fetched from the server, opens a coupon for editing on tap, and
 * deletes one through a swipe menu. onCreateView wires the list and swipe menu, resets the page
 * counters and binds an adapter to the still empty mTicketDatas. onResume then reloads page 1, so
 * the list refreshes each time the fragment returns to the foreground. Pull-down reloads page 1,
 * and pull-up asks for the next page until the server-reported page reaches pageCount. Loads and
 * deletions update mTicketDatas and then hand that same list to the adapter.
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
import wxsh.cardmanager.ui.CouponAddEditActivity;
import wxsh.cardmanager.ui.adapter.CouponListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;

/**
 * 未发布的优惠券
 */
public class NoPublishCouponFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	private View mView;
	private PullToRefreshSwipemenuListView mRefreshListView;
	private SwipeMenuListView mListView;
	private CouponListAdapter mCouponListAdapter;
	/**
	 * The one list shared by the adapter, row taps, swipe deletions and page loads.
	 */
	private List<Ticket> mTicketDatas = new ArrayList<Ticket>();
	private int currentPage;
	private int pageCount;
	private SwipeMenuCreator mSwipeMenuCreator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_publishcoupon, container,false);
		initView(mView);
		initListener();
		initMenuCreator();
		initOnMenuListener();
		
		pageCount = 1;
		currentPage = 1;
		
		// Dropping any adapter kept from an earlier view makes initDatas create a new one and
		// attach it to the freshly inflated list, instead of calling setDatas on an adapter bound
		// to the old list.
		mCouponListAdapter = null;
		initDatas();
		return mView;
	}

	private void initView(View mView) {
		mRefreshListView = (PullToRefreshSwipemenuListView) mView.findViewById(R.id.view_pulltorefresh_swipemenulistview);
		mListView = (SwipeMenuListView) mRefreshListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// Transparent 20-pixel dividers leave gaps between coupon rows.
		mListView.setDividerHeight(20);
	}

	private void initListener() {
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 菜单创建者
	 */
	private void initMenuCreator(){
		if(mSwipeMenuCreator == null){
			mSwipeMenuCreator = new SwipeMenuCreator() {
				
				@Override
				public void create(SwipeMenu menu) {
					// Only rows whose view type is 1 get a menu, holding a single delete item;
					// other types get none.
					switch (menu.getViewType()) {
					case 1:createMenuOne(menu);
						break;

					default:
						break;
					}
				}
			};
		}
	}
	
	private void createMenuOne(SwipeMenu menu){
		SwipeMenuItem delItem = new SwipeMenuItem(AppVarManager.getInstance().getBaseContext());
		delItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
		// The delete button is 90 dp wide, converted to pixels for this device.
		delItem.setWidth(DensityUtil.dip2px(mContext, 90));
		delItem.setTitle("删除");
		delItem.setTitleSize(18);
		delItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(delItem);
	}
	
	private void initOnMenuListener(){
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu position is passed straight to delCouponItem as an index into
				// mTicketDatas.
				delCouponItem(position);
				return false;
			}
		});
	}

	/**
	 * 删除优惠券
	 * @param position
	 */
	private void delCouponItem(final int position) {
		// The ticket object is captured now, so the later removal takes out this coupon rather
		// than whatever occupies that position once the response arrives.
		final Ticket ticket = mTicketDatas.get(position);
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getDelCoupon(ticket.getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						DataEntity<TicketEntity<List<Ticket>>> mDataEntity = null;
						try {
							mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
									}.getType());
							// A zero errorCode counts as deleted, and the data part of the
							// response is not read; the adapter is refreshed only if one exists.
							if(mDataEntity !=null	&& mDataEntity.getErrorCode() == 0){
								mTicketDatas.remove(ticket);
								if(mCouponListAdapter !=null){
									mCouponListAdapter.setDatas(mTicketDatas);
								}
								Toast.makeText(mContext,mContext.getResources().getString(R.string.sucess_del), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mContext,mContext.getResources().getString(R.string.error_del), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(mContext,mContext.getResources().getString(R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					// Deletion starts no refresh indicator, so unlike the list loads nothing needs
					// completing here.
					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 获取未发布的优惠券列表
	 */
	private void requestNoPublishCouponDatas(int pageNum) {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getCouponList(1,pageNum),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						// Closed before parsing, so the pull indicator stops even on a rejected or
						// malformed response.
						mRefreshListView.onRefreshComplete();
						
						DataEntity<TicketEntity<List<Ticket>>> mDataEntity = null;
						try {
							mDataEntity = new Gson().fromJson(response,new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Page 1 replaces the rows and later pages append; onResume,
								// pull-down and the first load all arrive here as page 1.
								if(currentPage == 1){
									mTicketDatas.clear();
								}
								if(!CollectionUtil.isEmpty(mDataEntity.getData().getTickets())){
									mTicketDatas.addAll(mDataEntity.getData().getTickets());
								}
								// initDatas only rebinds the adapter, so this pushes the updated
								// list to it without sending another request.
								initDatas();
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

	private void initDatas() {
		initPulishAdapter();
	}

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
		// Each return to the foreground restarts from page 1 and replaces the rows with the
		// current server list.
		currentPage = 1;
		requestNoPublishCouponDatas(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The tap position is reduced by one before indexing mTicketDatas.
		bundle.putParcelable("coupon", mTicketDatas.get(position-1));

		Intent intent = new Intent();
		intent.setClass(mContext,CouponAddEditActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestNoPublishCouponDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with currentPage 2 and pageCount 2 no request goes out and the indicator is
		// closed after 1000 ms; with currentPage 1, page 2 is requested and appended.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestNoPublishCouponDatas(currentPage + 1);
		}
	}

}
