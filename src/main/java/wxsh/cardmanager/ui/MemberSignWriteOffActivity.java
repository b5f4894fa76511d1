/*
 * Shows one member's sign and write-off summary and a paged list of that member's bills. Each time
 * the activity resumes, it fetches the summary for the member from the "vips" extra. Once that
 * reply parses, the three totals are filled and page 1 of the list is requested, so the list
 * always follows the summary. Pull-up loads further pages: it advances currentPage before the
 * request and steps it back on failure. Pull-down restarts at page 1. Parsed bills collect in
 * mListDatas, which is handed to the adapter, and tapping a total opens a detail screen for the
 * member.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BillsEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener.OnResponseListener;
import wxsh.cardmanager.ui.adapter.SignWriteoffAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 
 * @Description: 会员核销账单
 */
public class MemberSignWriteOffActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {


	private LinearLayout mLlBack;
	
	private RelativeLayout mItemSign;
	private TextView mTvSignMoney;
	
	private RelativeLayout mItemWriteoff;
	private TextView mTvWriteoffMoney;
	
	private RelativeLayout mItemWait;
	private TextView mTvWaitMoney;
	
	private TextView mTvRect01, mTvRect02, mTvRect03, mTvRect04;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;

	/**
	 * Read from the "vips" extra in onCreate; its id keys every request, and it is passed on to
	 * each detail screen.
	 */
	private Vips mVips;
	/**
	 * Holds the shown bills in arrival order; it is cleared only when a good page reply arrives
	 * while currentPage is 1.
	 */
	private List<BillItem> mListDatas = new ArrayList<BillItem>();
	private SignWriteoffAdapter mSignWriteoffAdapter;

	/**
	 * Latest summary that parsed with error code 0; it stays null until then, and a later bad
	 * reply leaves the previous one in place.
	 */
	private BillItem mBillItem;
	
	
	/**
	 * One LayoutParams instance, set on all three total items by initLayoutParas.
	 */
	LayoutParams ll;
	
	//当前页
	private int currentPage;
	//最大页
	private int pageCount;
	
	/**
	 * Nothing is requested here because onResume starts the first load; both counters start at 1,
	 * so a pull-up before any reply finds no further page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membersignwriteoff);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mVips = bundle.getParcelable("vips");
		}
		
		initView();
		initListener();
		initLayoutParas();
		
		pageCount = 1;
		currentPage = 1;
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_membersignwriteoff_backview);
		
		mItemSign = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_signview);
		mTvSignMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_signmoney);
		
		mItemWriteoff = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_writeoffview);
		mTvWriteoffMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_writeoffmoney);
		
		mItemWait = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_waitview);
		mTvWaitMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_waitmoney);
		
		mTvRect01 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect01);
		mTvRect02 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect02);
		mTvRect03 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect03);
		mTvRect04 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect04);
		
		mTvRect01.setVisibility(View.GONE);
		mTvRect02.setVisibility(View.VISIBLE);
		mTvRect03.setVisibility(View.VISIBLE);
		mTvRect04.setVisibility(View.VISIBLE);
		
		mTvRect02.setText("金额");
		mTvRect03.setText("操作员");
		mTvRect04.setText("时间");
		
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mRefreshListView.getRefreshableView();
	}

	private void initListener(){
		mLlBack.setOnClickListener(this);
		mItemSign.setOnClickListener(this);
		mItemWriteoff.setOnClickListener(this);
		mItemWait.setOnClickListener(this);
		mRefreshListView.setOnRefreshListener(this);
	}
	
	private void initLayoutParas(){
		// Each total item takes a third of the screen width, e.g. 1080 px gives 360 px per item,
		// with integer division dropping any remainder.
		ll = new LayoutParams(AppVarManager.getInstance().getScreenWidth()/3, LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER;
		mItemSign.setLayoutParams(ll);
		mItemWriteoff.setLayoutParams(ll);
		mItemWait.setLayoutParams(ll);
	}
	
	/**
	 * Fills the three totals and then loads the list, so nothing is shown until the summary has
	 * arrived. The list is always reloaded from the first page.
	 */
	private void initDatas(){
		if(mBillItem != null){
			mTvSignMoney.setText(String.format(getResources().getString(R.string.text_money), mBillItem.getSignMoney()));
			mTvWriteoffMoney.setText(String.format(getResources().getString(R.string.text_money), mBillItem.getReturnMoney()));
			mTvWaitMoney.setText(String.format(getResources().getString(R.string.text_money), mBillItem.getUnReturnMoney()));
			currentPage = 1;
			requestSignWriteoffList(currentPage);
		}
	}
	
	/**
	 * initDatas runs after any parsed reply, even one with an error code, so the list reloads from
	 * whatever mBillItem already holds and nothing loads while it is still null.
	 */
	private void requestSignWriteoffDatas(){
		Http.getInstance(this).getData(RequestBuilder.getInstance().getMemberSignWriteoffDatas(mVips.getId()), new OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<BillItem> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<BillItem>>(){}.getType());
					if(mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null){
						mBillItem = mDataEntity.getData();
					}
					initDatas();
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Requests one page of bills with no type and zero start and end times; every caller sets
	 * currentPage to pageN just before calling, and the clearing check below reads currentPage at
	 * reply time.
	 */
	private void requestSignWriteoffList(final int pageN){
		Http.getInstance(this).getData(RequestBuilder.getInstance().getMemberSignWriteoffList(mVips.getId(), null, 0, 0, pageN), new OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try { 
					// The pull indicator is dismissed before parsing, so it stops even when the
					// reply is unusable.
					mRefreshListView.onRefreshComplete();
					DataEntity<BillsEntity<ArrayList<BillItem>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<BillsEntity<ArrayList<BillItem>>>>(){}.getType());
					if(mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null && mDataEntity.getData().getBills() != null){
						// pageCount is refreshed from each good reply, so later pull-ups follow
						// the server's latest count.
						pageCount = mDataEntity.getData().getPageCount();
						if(currentPage == 1){
							mListDatas.clear();
						}
						
						if(!CollectionUtil.isEmpty(mDataEntity.getData().getBills())){
							mListDatas.addAll(mDataEntity.getData().getBills());
						}
						
						initSignWriteoffAdapter();
					}else{
						// A non-zero error code, missing data or a missing bills list counts as a
						// failed page and undoes the pull-up advance.
						stepBackPage(pageN);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				mRefreshListView.onRefreshComplete();
				stepBackPage(pageN);
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Undoes a pull-up advance: with currentPage 3 after a failed request for page 3 it becomes 2,
	 * so the next pull-up asks for page 3 again. Page 1 is never stepped back, and nothing changes
	 * if currentPage has moved since, e.g. after a pull-down reset it to 1.
	 */
	private void stepBackPage(int pageN){
		if(pageN > 1 && currentPage == pageN){
			currentPage = pageN - 1;
		}
	}
	
	/**
	 * Creates and attaches the adapter when the first good page arrives; later calls pass the same
	 * list object to setDatas.
	 */
	private void initSignWriteoffAdapter(){
		if(mSignWriteoffAdapter == null){
			mSignWriteoffAdapter = new SignWriteoffAdapter(this, mListDatas);
			mListView.setAdapter(mSignWriteoffAdapter);
		}else{
			mSignWriteoffAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the summary on every resume, e.g. on returning from a detail screen, which in
		// turn reloads page 1 of the list.
		requestSignWriteoffDatas();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_membersignwriteoff_backview:
			finish();
			break;
		case R.id.activity_membersignwriteoff_signview:
			//签单详情
			Bundle sign = new Bundle();
			sign.putParcelable("vips",mVips);
			// Type "002" makes the statistics screen show sign titles; any other value there shows
			// write-off titles.
			sign.putString("type", "002");
			Intent signintent = new Intent();
			signintent.setClass(this, MemberStatisticsActivity.class);
			signintent.putExtras(sign);
			startActivity(signintent);
			break;
		case R.id.activity_membersignwriteoff_writeoffview:
			//核销详情
			Bundle writeoff = new Bundle();
			writeoff.putParcelable("vips",mVips);
			writeoff.putString("type", "001");
			Intent writeoffintent = new Intent();
			writeoffintent.setClass(this, MemberStatisticsActivity.class);
			writeoffintent.putExtras(writeoff);
			startActivity(writeoffintent);
			break;
		case R.id.activity_membersignwriteoff_waitview:
			//未核销列表
			Bundle wait = new Bundle();
			wait.putParcelable("vips",mVips);
			// Passes the unreturned amount, or 0 if no summary has loaded yet.
			wait.putDouble("money", mBillItem==null?0:mBillItem.getUnReturnMoney());
			Intent waitIntent = new Intent();
			waitIntent.setClass(this, MemberWriteOffActivity.class);
			waitIntent.putExtras(wait);
			startActivity(waitIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestSignWriteoffList(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last known page no request is made, and the indicator is dismissed 1000
		// ms later through postDelayed on the list view.
		if(currentPage >= pageCount){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}else{
			// Advanced before the response arrives; a failed request steps currentPage back
			// one page.
			currentPage ++;
			requestSignWriteoffList(currentPage);
		}
	}
	

}
