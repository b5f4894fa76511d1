/*
 * Shows the member list page: a pull-to-refresh list of members that swipes open a delete item,
 * under a header with a ring chart and grid of member counts per card type. onCreate wires views
 * and listeners, then fetches card-type counts; the header is built from them once that request
 * ends. Member pages are fetched on resume (page 1 only) and on pull-down or pull-up, and are kept
 * in mListDatas, which the list adapter shares. Tapping a row or picking a result in the search
 * popup opens the member detail screen with the chosen Vips under the key "vips".
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.CardEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.MemberRectGridAdapter;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.ScreenUtils;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.MyRingChartView;
import wxsh.cardmanager.view.popuwindows.MemberSearchPopWindow;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,MemberSearchPopWindow.CallBackUserSearchListener{
	
	private static final int REQUEST_CODE_SEARCH = 50;
	private LinearLayout mLlRootView;
	private LinearLayout mLlBack,mLlRechargeMsg;
	private PullToRefreshSwipemenuListView mRefreshListView;
	private SwipeMenuListView mListView;

	private UserInfoListAdapter mUserInfoListAdapter;
	private MemberRectGridAdapter mMemberRectGridAdapter;
	private SwipeMenuCreator mSwipeMenuCreator;

	private View mListHeadView;
	private TextView mTvSearch;
	private MyRingChartView mRingChartView;
	private View mRingChartLine;
	private HorizontalScrollView mRingChartScrollView;
	private GridView mGvRingChart;
	
	/**
	 * The adapter is built over this same list object, so each response changes it in place and
	 * then hands it to the adapter again.
	 */
	private ArrayList<Vips> mListDatas = new ArrayList<Vips>();
	/**
	 * Card types from the count request; this list is passed to the grid adapter as a whole,
	 * including entries with a negative count.
	 */
	private ArrayList<CardType> mCardTyleDatas = new ArrayList<CardType>();
	/**
	 * Gap between grid columns in dp; it is scaled by the device density wherever it is used.
	 */
	private static final int HORIZONTAL_SPACE = 1;
	
	private MemberSearchPopWindow mMemberSearchPopWindow;
	/**
	 * Both values are overwritten from each successful page response; pull-up compares them to
	 * decide whether another page exists.
	 */
	private int pageCount;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

		pageCount = 1;
		currentPage = 1;
		
		// initView must run first, because the later steps read the views it looks up.
		initView();
		initListener();
		initMenuCreator();
		initOnMenuListener();
		requestCardMemberNum();
	}

	public void initView(){
		mLlRootView = (LinearLayout) findViewById(R.id.activity_userinfo_rootview);
		mLlBack = (LinearLayout) findViewById(R.id.activity_userinfo_backview);
		mLlRechargeMsg = (LinearLayout) findViewById(R.id.activity_userinfo_rechargeMsgview);
		mRefreshListView = (PullToRefreshSwipemenuListView) findViewById(R.id.view_pulltorefresh_swipemenulistview);
		
		// The swipe list lives inside the pull-to-refresh wrapper; item clicks, swipe menus,
		// headers and the adapter are all set on this inner list.
		mListView = ((SwipeMenuListView)mRefreshListView.getRefreshableView());
		
	}

	private void initListener(){
		
		mLlBack.setOnClickListener(this);
		mLlRechargeMsg.setOnClickListener(this);
		
		//启用加载或刷新
		mRefreshListView.setOnRefreshListener(this);
		
		mListView.setOnItemClickListener(this);
	}

	private void initMenuCreator(){
		// The creator is made only once, so a second call keeps the existing instance.
		if(mSwipeMenuCreator==null){
			mSwipeMenuCreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {

					createMenuOne(menu);
				}
			};
		}
	}

	//为ListView创建删除菜单
	private void createMenuOne(SwipeMenu menu) {
		// create "delete" item
		SwipeMenuItem delItem = new SwipeMenuItem(AppVarManager.getInstance().getBaseContext());
		// set item background
		delItem.setBackground(new ColorDrawable(Color.rgb(255,
				0, 0)));
		// set item width
		delItem.setWidth(DensityUtil.dip2px(mContext, 90.0f));
		// set item title 
		delItem.setTitle("删除");
		// set item title fontsize
		delItem.setTitleSize(18);
		// set item title font color
		delItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(delItem);
	}

	/**
	 * Must run after initMenuCreator; otherwise a null creator is passed to the list.
	 */
	private void initOnMenuListener(){
		mListView.setMenuCreator(mSwipeMenuCreator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

				// The position the menu reports is used directly as an index into mListDatas.
				delUser(position);
				return false;
			}

		});

	}

	/**
	 * Fetches the member count for each card type, which feeds the header's ring chart.
	 */
	private void requestCardMemberNum(){
		Http.getInstance(this).getData(RequestBuilder.getInstance().getCardMemberNum(), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {

				try {
					Gson gson = new Gson();
					DataEntity<CardEntity<ArrayList<CardType>>> 
					mDataEntity = gson.fromJson(response, 
							new TypeToken<DataEntity<CardEntity<ArrayList<CardType>>>>(){}.getType());
					if(mDataEntity!=null&&mDataEntity.getErrorCode()==0
							&&mDataEntity.getData()!=null){

						mCardTyleDatas.clear();
						mCardTyleDatas.addAll(mDataEntity.getData().getCardTypes());
					}
					// init is reached on success, on a parse exception and on an error response,
					// so the header is attempted on every path; with an empty list it is skipped.
					init();

				} catch (Exception e) {
					init();
				}

			}
			@Override
			public void responseError(String response) {
				init();
			}
		});
	}
	private void init(){
		initHeadView();
	}

	private void initHeadView(){
		// With no card types, no header is inflated and the list shows without one.
		if(CollectionUtil.isEmpty(mCardTyleDatas)){
			return;
		}
		mListHeadView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.view_userinfor_headview, null);
		mRingChartView = (MyRingChartView) mListHeadView.findViewById(R.id.view_userinfor_headview_ringchart);
		mRingChartLine = mListHeadView.findViewById(R.id.view_userinfor_headview_ringchartline);
		mRingChartScrollView = (HorizontalScrollView) mListHeadView.findViewById(R.id.view_userinfor_headview_ringchart_scrollview);
		mGvRingChart = (GridView) mListHeadView.findViewById(R.id.view_userinfor_headview_ringchart_gridview);

		mTvSearch = (TextView) mListHeadView.findViewById(R.id.view_userinfor_headview_searchinfo);
		mTvSearch.setOnClickListener(this);

		// First pass counts the card types with a non-negative count and sums those counts, which
		// gives the array sizes and the chart's centre number.
		int mTotalNum = 0;
		int valid_count = 0;
		for(int i = 0 ;i<mCardTyleDatas.size();i++){
			if(mCardTyleDatas.get(i).getVip_num()<0){
				continue;
			}else{
				valid_count++;
				mTotalNum = mTotalNum + mCardTyleDatas.get(i).getVip_num();
			}
		}
		String [] color_str = new String[valid_count];
		float [] angle_int = new float[valid_count];
		// only card types with a non-negative count are charted, so they are packed into the arrays
		int valid_index = 0;
		for(int i = 0 ;i<mCardTyleDatas.size();i++){
			if(mCardTyleDatas.get(i).getVip_num()<0){
				continue;
			}
			color_str[valid_index] = mCardTyleDatas.get(i).getColor();
			// Each slice is its share of 360 degrees; counts 30, 10 and -1 give total 40 and
			// angles 270 and 90. A total of 0 gives every slice 0 rather than dividing by zero.
			angle_int[valid_index] = mTotalNum==0 ? 0 : 1.0f*360*mCardTyleDatas.get(i).getVip_num()/mTotalNum;
			valid_index++;
		}
		mRingChartView.setColor_str(color_str);
		mRingChartView.setAngle_int(angle_int);
		mRingChartView.setNumber(String.valueOf(mTotalNum));

		mRingChartView.setVisibility(View.VISIBLE);
		mRingChartView.invalidate();
		mRingChartLine.setVisibility(View.VISIBLE);
		mRingChartScrollView.setVisibility(View.VISIBLE);
		mGvRingChart.setVisibility(View.VISIBLE);

		int allWidth = 0;
		int singleItemWidth = 80;
		float density = AppVarManager.getInstance().getDeviceDensity();

		int var_count = color_str.length;

		// The grid is sized to fit every column side by side inside the horizontal scroll view;
		// with 3 columns and density 2, width = 3*80*2 + 2*1*2 = 484 px and each column is 160 px.
		allWidth = (int) (var_count*singleItemWidth*density+(var_count-1)*HORIZONTAL_SPACE*density);
		singleItemWidth = (int) (singleItemWidth*density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mGvRingChart.setLayoutParams(params); 
		mGvRingChart.setColumnWidth(singleItemWidth);
		mGvRingChart.setHorizontalSpacing((int) (HORIZONTAL_SPACE * density));
		mGvRingChart.setStretchMode(GridView.NO_STRETCH);
		mGvRingChart.setSelector(new ColorDrawable(0));
		mGvRingChart.setNumColumns(var_count);

		// The adapter is created on the first build and later only gets the list again.
		if(mMemberRectGridAdapter==null){
			mMemberRectGridAdapter = new MemberRectGridAdapter(this, mCardTyleDatas);
			mGvRingChart.setAdapter(mMemberRectGridAdapter);
		}else{
			mMemberRectGridAdapter.setDatas(mCardTyleDatas);
		}

		// The header takes the list's first positions, which onItemClick subtracts back out.
		mListView.addHeaderView(mListHeadView);

	}
	
	/**
	 * Loads one page of members; pageIndex 1 replaces the list, any other page is appended.
	 */
	private void requestMemberDatas(final int pageIndex){
		
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getAllMemberDatas(pageIndex), new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				
				// Called before parsing so the refresh indicator stops even when parsing throws.
				mRefreshListView.onRefreshComplete();
				
				try {
					Gson gson = new Gson();
					DataEntity<VipsEntity<ArrayList<Vips>>> 
					mDataEntity = gson.fromJson(response, 
							new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>(){}.getType());
					if(mDataEntity!=null&&mDataEntity.getErrorCode()==0
							&&mDataEntity.getData()!=null){
						
						// The server's page numbers replace the local ones, so the next pull-up
						// asks for the page after the one actually returned.
						currentPage = mDataEntity.getData().getCurrentIndex();
						pageCount = mDataEntity.getData().getPageCount();
						// A first-page response clears old rows so a pull-down replaces the list
						// rather than appending to it.
						if(currentPage==1){
							mListDatas.clear();
						}
						if(!CollectionUtil.isEmpty(mDataEntity.getData().getVips())){
							mListDatas.addAll(mDataEntity.getData().getVips());
						}
						initUserInfoAdapter();
					}
					
				} catch (Exception e) {
					Toast.makeText(
							mContext, 
							mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), 
							Toast.LENGTH_SHORT).show();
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
	 * Creates and attaches the list adapter on first use and afterwards only hands it mListDatas
	 * again.
	 */
	private void initUserInfoAdapter(){
		if(mUserInfoListAdapter==null){
			mUserInfoListAdapter = new UserInfoListAdapter(UserInfoActivity.this, mListDatas);
			mListView.setAdapter(mUserInfoListAdapter);
		}else{
			mUserInfoListAdapter.setDatas(mListDatas);
		}
	}
	
	/**
	 * Asks the server to delete the member at this position; the row is removed locally only when
	 * the reply's error code is 0.
	 */
	private void delUser(final int position){
		Http.getInstance(this).getData(RequestBuilder.getInstance().getDelMember(mListDatas.get(position).getId()), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {

				try {

					Gson gson = new Gson();
					BaseEntity mBaseEntity = gson.fromJson(response, 
							new TypeToken<BaseEntity>(){}.getType());
					if(mBaseEntity!=null&&mBaseEntity.getErrorCode()==0){
						mListDatas.remove(position);
						initUserInfoAdapter();
						Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// A parse failure is only logged; the row stays in the list.
					e.printStackTrace();
				}

			}

			@Override
			public void responseError(String response) {
				Toast.makeText(UserInfoActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only reloads when the list is still on page 1, so returning from a detail screen after
		// paging further keeps the loaded pages.
		if(currentPage==1){
			requestMemberDatas(currentPage);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_userinfo_backview:

			finish();
			break;

		case R.id.activity_userinfo_rechargeMsgview:

			startActivity(new Intent(this, OpenCardMessageActivity.class));
			break;
		case R.id.view_userinfor_headview_searchinfo:
			initToSearchActivity();
			break;
		default:
			break;
		}
	}

	private void initToSearchActivity(){

		// The popup is built once and reused; its previous results are cleared before each show.
		if(mMemberSearchPopWindow==null){
			mMemberSearchPopWindow = new MemberSearchPopWindow(this, this);
		}
		mMemberSearchPopWindow.clearDatas();
		// Shown at the top of the window, pushed down by the status bar height, with the window
		// behind dimmed to 0.6 alpha.
		mMemberSearchPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils.getWindowStatusBarHeight(this));
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions include header views, so the header count is taken off; a click on the
		// header or past the data gives an out-of-range index and is ignored.
		int index = position - mListView.getHeaderViewsCount();
		if(index<0||index>=mListDatas.size()){
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", mListDatas.get(index));
		Intent i = new Intent();
		i.setClass(UserInfoActivity.this, MemberDetialsActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CODE_SEARCH:

			// A translation with zero offsets, kept after its 500 ms run by fill-after, leaves the
			// root view at its laid-out position.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);  
			animation.setDuration(500);  
			animation.setFillAfter(true);  
			mLlRootView.startAnimation(animation);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Resets to page 1 so the response clears the list before adding rows.
		currentPage = 1;
		requestMemberDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// On the last page no request is sent; the refresh indicator is closed after a 1000 ms
		// delay.
		if(currentPage>=pageCount){
			
			Toast.makeText(
					mContext, 
					mContext.getResources().getString(R.string.error_down), 
					Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}else{
			// currentPage itself is not advanced here; it changes only when the response reports
			// its index.
			requestMemberDatas(currentPage + 1);
		}
		
	}

	@Override
	public void onSelectedOpenCard(int index_type, String phone) {
		
	}

	/**
	 * Opens the detail screen the same way a row tap does, with the member picked in the search
	 * popup.
	 */
	@Override
	public void onSelectedUser(int index_type, Vips selectedVips) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", selectedVips);
		Intent i = new Intent();
		i.setClass(UserInfoActivity.this, MemberDetialsActivity.class);
		i.putExtras(bundle);
		startActivity(i);
		
	}

}
