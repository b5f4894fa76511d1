/*
 * Shows members who have deposits in a paged pull-to-refresh list, with a keyword search whose
 * results appear in a separate overlay list. requestMemberDatas loads one page, and the server's
 * reply sets currentPage and pageCount. A page 1 reply replaces mListDatas, while later pages are
 * appended, and pull-up asks for the next page until currentPage reaches pageCount. Typing two or
 * more characters calls fuzzySerach, and non-empty results fill mFuzzyDatas and show the overlay.
 * Tapping a row in either list opens MemberDetialsActivity with the chosen Vips under the "vips"
 * extra.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.FuzzySearchListAdapter;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

public class DepositListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> ,AdapterView.OnItemClickListener,TextWatcher{
	private LinearLayout mLlBack;
	private EditText mEtSearch;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ListView mLvFuzzy;
	
	/**
	 * The page the list last loaded, as reported by the server. Pull-up requests currentPage + 1.
	 */
	private int currentPage;
	private int pageCount;
	
	/**
	 * Rows of the main list. They are cleared only when a page 1 reply arrives, so the old rows
	 * stay visible while a refresh is still in flight.
	 */
	private ArrayList<Vips> mListDatas;
	/**
	 * The current search results. Each non-empty reply replaces this field with the reply's own
	 * list.
	 */
	private ArrayList<Vips> mFuzzyDatas;
	
	private UserInfoListAdapter mUserInfoListAdapter;
	private FuzzySearchListAdapter mFuzzyListAdapter;
	
	/**
	 * Both lists are created in the constructor, so they exist before onCreate and before any
	 * callback reads them.
	 */
	public DepositListActivity(){
		mListDatas = new ArrayList<Vips>();
		mFuzzyDatas = new ArrayList<Vips>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depositlist);
		initView();
		initListener();
		
		// Both counters start at 1, so a pull-up before any reply arrives shows the end-of-list
		// toast and sends no request.
		pageCount = 1;
		currentPage = 1;
	}

	/*****************************************************************
	 * name :initView
	 * 描述：初始化控件
	 *****************************************************************/
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_depositlist_backview);
		mEtSearch = (EditText) findViewById(R.id.activity_depositlist_searchinfo);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_depositlist_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLvFuzzy = (ListView) findViewById(R.id.activity_depositlist_fuzzylist);
	}
	
	/*****************************************************************
	 * name :initListener
	 * 描述：初始化事件
	 *****************************************************************/
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mEtSearch.addTextChangedListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	/*****************************************************************
	 * name :requestMemberDatas
	 * 描述：请求充值保证金用户列表
	 *****************************************************************/
	private void requestMemberDatas(int page){
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getAllDepositMember(page), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String t) {		
				// The pull indicator is stopped first, before the reply is parsed, so it also
				// stops on a parse failure.
				mPullToRefreshListView.onRefreshComplete();
				try{
	        		DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(t, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>(){}.getType());
	        		if(mDataEntity != null && mDataEntity.getErrorCode() == 0){
	        			if(mDataEntity.getData() != null){
	        				// Example: a reply with currentIndex 3 and pageCount 3 appends page 3,
	        				// and the next pull-up shows the end toast instead of requesting page
	        				// 4.
	        				currentPage = mDataEntity.getData().getCurrentIndex();
	        				pageCount = mDataEntity.getData().getPageCount();
	        				
	        				if(currentPage == 1){
	        					mListDatas.clear();
	        				}
	        				// A page with an empty vips list still updates both counters and
	        				// refreshes the adapter.
	        				if(!CollectionUtil.isEmpty(mDataEntity.getData().getVips())){
	        					mListDatas.addAll(mDataEntity.getData().getVips());
	        				}
	        				initOpenCardAdapter();
	        			}
	        		}
	         	}catch (Exception e) {
	         		Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
	         	}
			}

			@Override
			public void responseError(String errorResult) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, errorResult, Toast.LENGTH_SHORT).show();
			}
       	}); 
	}
	
	/*****************************************************************
	 * name :initOpenCardAdapter
	 * 描述：初始化用户列表适配器
	 *****************************************************************/
	private void initOpenCardAdapter() {
		// The adapter is created once around mListDatas and attached to the pull-to-refresh view.
		// Later calls pass it the same list through setDatas.
		if (mUserInfoListAdapter == null) {
			mUserInfoListAdapter = new UserInfoListAdapter(this, mListDatas);
			mPullToRefreshListView.setAdapter(mUserInfoListAdapter);
		} else {
			mUserInfoListAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-requests page 1, which replaces the list, so rows do not repeat.
		requestMemberDatas(1);
		
		// Coming back to the screen drops any earlier search: the field is emptied and the overlay
		// is hidden.
		mEtSearch.setText("");
		mLvFuzzy.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_depositlist_backview:
			//返回到上一界面
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle mBundle = new Bundle();
		// Positions from the refreshable list are one higher than the data index, so position 1
		// opens mListDatas index 0.
		mBundle.putParcelable("vips", mListDatas.get(position - 1));
		Intent i = new Intent();
		i.setClass(this, MemberDetialsActivity.class);
		i.putExtras(mBundle);
		startActivity(i);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestMemberDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page no request is sent. The indicator is closed through postDelayed
		// one second later instead of at once.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The counter only moves when a reply sets currentPage, so a failed request leaves it
			// unchanged and the next pull-up asks for the same page.
			requestMemberDatas(currentPage + 1);
		}
	}	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field or one character hides the overlay. Two or more characters start a
		// search.
		if(!StringUtil.isEmpty(s.toString())){
			if(s.toString().length() > 1){
				// Each qualifying change sends its own request, with no delay and no cancelling of
				// earlier requests.
				fuzzySerach(s.toString());
			}else {
				mLvFuzzy.setVisibility(View.GONE);
			}
		}else {
			mLvFuzzy.setVisibility(View.GONE);
		}
	}
	
	/*****************************************************************
	 * name :fuzzySerach
	 * 描述：模糊查询
	 *****************************************************************/
	public void fuzzySerach(String keyword){	
		Http.getInstance(this).getData(RequestBuilder.getInstance().getFuzzyQueryDepositMember(keyword), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String t) {	
				try{
	        		DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(t, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>(){}.getType());
	        		// A nonzero error code or missing data leaves the overlay exactly as it was.
	        		if(mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null){
	        			if(!CollectionUtil.isEmpty(mDataEntity.getData().getVips())){
	        				// This clears the old list and then points the field at the new one.
	        				// An empty result hides the overlay. Responses from
	        				// earlier keywords can arrive out of order and overwrite later ones.
	        				mFuzzyDatas.clear();
	        				mFuzzyDatas = mDataEntity.getData().getVips();
	        				initFuzzyAdapter();
	        			} else {
	        				mLvFuzzy.setVisibility(View.GONE);
	        			}
	        		}
	         	}catch (Exception e) {
	         		// A parse failure hides the overlay and shows the error prompt with the
	         		// exception text.
	         		mLvFuzzy.setVisibility(View.GONE);
	         		Toast.makeText(DepositListActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
	         	}
			}

			@Override
			public void responseError(String errorResult) {
				// A network error only shows the error text. The overlay keeps any results it was
				// already showing.
				Toast.makeText(DepositListActivity.this, errorResult, Toast.LENGTH_SHORT).show();
			}
       	}); 
	}
	
	/*****************************************************************
	 * name :initFuzzyAdapter
	 * 描述：初始化模糊查询适配器
	 *****************************************************************/
	private void initFuzzyAdapter() {
		// The overlay is made visible before its adapter is created or updated.
		mLvFuzzy.setVisibility(View.VISIBLE);
		if (mFuzzyListAdapter == null) {
			mFuzzyListAdapter = new FuzzySearchListAdapter(this, mFuzzyDatas);
			mLvFuzzy.setAdapter(mFuzzyListAdapter);
		} else {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}
		// The click listener is set again after every search. It reads the mFuzzyDatas field at
		// tap time, so a tap picks from the results most recently assigned.
		mLvFuzzy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle mBundle = new Bundle();
				// plain ListView without header, so position maps directly to the data index
				mBundle.putParcelable("vips", mFuzzyDatas.get(position));
				Intent i = new Intent();
				i.setClass(DepositListActivity.this, MemberDetialsActivity.class);
				i.putExtras(mBundle);
				startActivity(i);
			}
		});
	}
}
