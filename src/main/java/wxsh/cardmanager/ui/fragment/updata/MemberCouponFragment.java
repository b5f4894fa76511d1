/*
 * Shows a paged list of one member's coupons of a single type, with a swipe menu whose delete
 * action drops a coupon from the list. The fragment is built with its MemberCouponActivity and
 * receives the coupon type through setStatus and the member through setVip before its view is
 * created. onCreateView builds the swipe-menu creator before attaching it, resets paging and loads
 * the first page through refresh. Each successful response sets the page number and page count
 * from the server, clears the list on page 1, appends the tickets and rebinds one adapter. It then
 * reports the server's total record count, together with the type, back to the activity. Pull-down
 * reloads page 1 and pull-up loads the next page.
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
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.MemberCouponActivity;
import wxsh.cardmanager.ui.MemberCouponDetialsActivity;
import wxsh.cardmanager.ui.adapter.MemberCouponListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;

/**
 * desc   :会员卡券界面
 */
public class MemberCouponFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private View mView;
	private Vips mVip;
	/**
	 * Sent as the coupon-type parameter of every request and passed back to the activity alongside
	 * the total count; it defaults to 0 until setStatus is called.
	 */
	private int type=0;
	/**
	 * Accumulates tickets across pages and is shared with the adapter; swipe deletes remove
	 * entries from it directly.
	 */
	private List<Ticket> mTicketDatas=new ArrayList<>();
	private MemberCouponListAdapter mCouponListAdapter;
	
	private PullToRefreshSwipemenuListView mRefreshListView;
	private SwipeMenuListView mListView;
	//activity
	private MemberCouponActivity context;
	/**
	 * The activity is kept so that each loaded page can report its total record count; it is set
	 * only through this constructor.
	 */
	public MemberCouponFragment(MemberCouponActivity context) {
		this.context=context;
	}
	public void setStatus(int type){
		this.type=type;
	}
	//加载更多数据相关
	private int currentPage;
	/**
	 * Both values are overwritten from each successful response; pull-up compares them to decide
	 * whether another page exists.
	 */
	private int pageCount;
	private SwipeMenuCreator mSwipeMenuCreator;
	
	public void setVip(Vips vips){
		mVip=vips;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_membercoupon, container,false);
		initView(mView);
		initListener();
		// initMenuCreator must run before initOnMenuListener, since the latter hands
		// mSwipeMenuCreator to the list and would otherwise pass null.
		initMenuCreator();
		initOnMenuListener();
		pageCount=1;
		// Paging is reset after the listeners are set and before initDatas, so the first request
		// made through refresh asks for page 1.
		currentPage=1;
		initDatas();
		return mView;
	}
	private void initView(View view) {
		mRefreshListView=(PullToRefreshSwipemenuListView)view.findViewById(R.id.view_pulltorefresh_swipemenulistview);
		mListView=(SwipeMenuListView)mRefreshListView.getRefreshableView();
		// A transparent 20-pixel divider leaves a gap between coupon rows instead of drawing a
		// line.
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDividerHeight(20);
	}
	private void initListener(){
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	/**
	 * ToDo  创建侧滑菜单生成器
	 */
	private void initMenuCreator() {
		// The creator is built only once; later calls reuse it, so every row's menu comes from
		// createMenuOne.
		if(mSwipeMenuCreator==null){
			mSwipeMenuCreator=new SwipeMenuCreator(){
				@Override
				public void create(SwipeMenu menu) {
					createMenuOne(menu);
				}
			};
		}
	}
	/**
	 * ToDo 设置 Item 条目样式
	 */
	private void createMenuOne(SwipeMenu menu) {
		SwipeMenuItem delItem=new SwipeMenuItem(
				AppVarManager.getInstance().getBaseContext());
		
		// Each row gets one red delete item, 90 dp wide after conversion to pixels, with an
		// 18-size white title.
		delItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
		delItem.setWidth(DensityUtil.dip2px(mContext, 90));
		delItem.setTitle("删除");
		delItem.setTitleSize(18);
		delItem.setTitleColor(Color.WHITE);
		
		menu.addMenuItem(delItem);
	}
	/**
	 * ToDo 为listview设置IteM条目形式，监听
	 */
	private void initOnMenuListener() {
		//1.设置SwipeMenuCreator
		mListView.setMenuCreator(mSwipeMenuCreator);
		//2.监听SwipeMenuItem
		mListView.setOnMenuItemClickListener( new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,int index) {
				// The ticket at the menu's reported position is removed only from the local list,
				// and the adapter is refreshed; this listener sends no request to the server.
				mTicketDatas.remove(position);
				if (mCouponListAdapter!=null) {
					mCouponListAdapter.setDatas(mTicketDatas);
				}
				return false;
			}
		});
	}
	//加载数据
	private void initDatas() {
		refresh();
	}
	/**
	 * ToDo   {1.刷新卡券数据}
	 */
	public void refresh(){
		// This requests the page currently held in currentPage rather than page 1, and the list is
		// cleared only if the response reports page 1; after page 3 has loaded, a call re-requests
		// page 3 and appends its tickets.
		requestCoupon(currentPage);
	}
	/**
	 * ToDo   {1.会员详情-卡券列表-根据卡券类型刷新}
	 */
	@SuppressWarnings("unchecked")
	private void requestCoupon(int pageNum) {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getMemberCoupon(mVip.getId(),type,pageNum),new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				// The indicator is stopped before parsing, so it stops even when the try block
				// throws.
				mRefreshListView.onRefreshComplete();
				try{
					DataEntity<TicketEntity<List<Ticket>>> mDataEntity=new Gson()
					.fromJson(response,new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>(){}.getType());
					if (mDataEntity!=null) {
						if (mDataEntity.getErrorCode()==0&&mDataEntity.getData()!=null) {
							// For example, requesting page 2 with a response of currentIndex 2 and
							// pageCount 5 lets later pull-ups continue through page 5.
							currentPage=mDataEntity.getData().getCurrentIndex();//此次返回的页码数
							pageCount=mDataEntity.getData().getPageCount();// 页码总数
							if (currentPage==1) {
								mTicketDatas.clear();
							}
							// A null or empty ticket list is skipped, but the adapter and the
							// count are still updated, so an empty page 1 leaves an empty list and
							// reports its total.
							if (!CollectionUtil.isEmpty(mDataEntity.getData().getTickets())) {
								mTicketDatas.addAll(mDataEntity.getData().getTickets());
							}
							initCouponAdapter();
							// The count reported to the activity comes from the server's total
							// record, not from the size of mTicketDatas, so local swipe deletes do
							// not change it.
							initTotalRecord(mDataEntity.getData().getTotalRecord());
						}
					}
				}catch(Exception e){
					// Any exception while parsing or handling the response shows the generic error
					// prompt with the exception message.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void responseError(String response) {
				mRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}	
		});
	}
	/**
	 * ToDo   {1.卡券列表-刷新，初始化数量统计}
	 */
	private void initTotalRecord(int total_record) {
		context.setCouponCount(total_record,type);
	}
	/**
	 * ToDo   {1.加载适配器}
	 */
	private void initCouponAdapter() {
		// The adapter is created on the first response and then reused, and mTicketDatas is passed
		// again on every later page.
		if(mCouponListAdapter==null){
			mCouponListAdapter=new MemberCouponListAdapter(mContext, mTicketDatas);
			mListView.setAdapter(mCouponListAdapter);
		}else{
			mCouponListAdapter.setDatas(mTicketDatas);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle=new Bundle();
		// The click position is shifted down by one before indexing, so row position 1 opens the
		// first ticket; the ticket's status is also passed separately as an int.
		bundle.putParcelable("coupon", mTicketDatas.get(arg2-1));
		bundle.putParcelable("vips", mVip);
		bundle.putInt("status", mTicketDatas.get(arg2-1).getStatus());
		Intent intent=new Intent();
		intent.setClass(mContext, MemberCouponDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	//---------------------------------------手指触屏时刷新-------------------------------------------
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage=1;
		requestCoupon(currentPage);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last reported page no request is made, and the pull-up indicator is
		// closed after 1000 ms.
		if (currentPage>=pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}else{
			// currentPage itself advances only when the response for this page arrives.
			requestCoupon(currentPage + 1);
		}
	}
}
