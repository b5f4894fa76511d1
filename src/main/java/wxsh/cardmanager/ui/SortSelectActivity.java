/*
 * Shows a list of sorts for a store and returns the one the user picks to the calling screen. The
 * caller may pass a current Sort under "sort". Its store id chooses what to request, and otherwise
 * the logged-in staff's store id is used. Its id marks the matching row as selected. The list is
 * fetched on every onResume, and saving returns the adapter's selected Sort under "sort" with
 * RESULT_OK.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Sort;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.SortSelectListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

/**
 * 分类或区域的选择
 * **/
public class SortSelectActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	private LinearLayout mLlBack,mLlSave;
	private TextView mTvTitle;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	
	private List<Sort> mListDatas = new ArrayList<Sort>();
	private Sort mSort;
	/**
	 * -1 means nothing selected; it is set from the row matching the passed Sort and later
	 * replaced by the adapter's index on save.
	 */
	private int selectedIndex = -1;
	
	private String title;
	
	private static final int ADAPTER_PAGE_SIZE = 20;
	private SortSelectListAdapter mSortSelectListAdapter;
	
	public static final int REQUEST_TYPE_SORT = 100;
	public static final int REQUEST_TYPE_AREA = 101;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sortselect);
		
		initView();
		initListener();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The passed Sort is optional; without it the staff's store is used and no row is
			// preselected.
			mSort = bundle.getParcelable("sort");
		}
		
		// Only the title is set here; the list itself is loaded in onResume.
		initData();
	}
	
	public void initView() {
		mLlBack = (LinearLayout)findViewById(R.id.activity_sortselect_backview);
		mTvTitle = (TextView)findViewById(R.id.activity_sortselect_title);
		mLlSave = (LinearLayout)findViewById(R.id.activity_sortselect_saveview);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.activity_sortselect_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		
	}

	private void initListener() {
		
		mLlBack.setOnClickListener(this);
		mLlSave.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
	}
	
	private void initData() {
		
		// When title is empty the default title string from resources is shown.
		if (StringUtil.isEmpty(title)) {
			mTvTitle.setText(getResources().getString(R.string.title_act_sortselect));
		}else {
			mTvTitle.setText(title);
		}
	}
	
	private void requestSelectData(){
		final long type;
		
		if (mSort != null) {
			type = mSort.getStore_id();
		}else {
			type = AppVarManager.getInstance().getmStaff().getStore_id();
		}
		
		// Store ids below 1 send no request, so the list keeps whatever it held before.
		if (type>=1) {
			Http.getInstance(this).getData(RequestBuilder.getInstance().getShopSore(type), new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					// Completes the pull-to-refresh indicator on both reply paths.
					mPullToRefreshListView.onRefreshComplete();
					try {
						DataEntity<List<Sort>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<List<Sort>>>(){}.getType());
						
						if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
							// A non-zero errorCode, a null list or an empty list leaves the shown
							// list unchanged.
							if (!CollectionUtil.isEmpty(mDataEntity.getData())) {
								mListDatas.clear();
								mListDatas = mDataEntity.getData();
								
								initAdapterDatas();
							}
							
						}
					} catch (Exception e) {
						// The exception message is appended to the generic error prompt.
						Toast.makeText(SortSelectActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void responseError(String response) {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(SortSelectActivity.this, response, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * With a passed Sort of id 7 and rows with ids 3, 7 and 9, selectedIndex becomes 1 and only
	 * row 1 is flagged 1; if no row matches, selectedIndex keeps its previous value.
	 */
	private void initAdapterDatas() {
		if (mSort != null) {
			for (int i = 0,j = mListDatas.size(); i < j; i++) {
				if (mSort.getId() == mListDatas.get(i).getId()) {
					selectedIndex = i;
					mListDatas.get(i).setSelected(1);
				}else {
					mListDatas.get(i).setSelected(0);
				}
			}
		}
		
		initSelectedAdapter();
	}
	
	/**
	 * The first load creates and attaches the adapter; later loads update its index and then its
	 * data.
	 */
	private void initSelectedAdapter() {
		
		if (mSortSelectListAdapter == null) {
			mSortSelectListAdapter = new SortSelectListAdapter(this,mListDatas);
			mSortSelectListAdapter.setIndex(selectedIndex);
			mListView.setAdapter(mSortSelectListAdapter);
		}else {
			mSortSelectListAdapter.setIndex(selectedIndex);
			mSortSelectListAdapter.setDatas(mListDatas);
		}
	
	}
	
	private void confirmSortSelect(){
		// The adapter's current index decides the result; if the adapter is absent or the index is
		// -1, no result is set and the page stays open.
		if (mSortSelectListAdapter == null) {
			return;
		}
		// The index is read from the adapter and used against mListDatas, so it must stay within
		// the list the adapter was given.
		selectedIndex = mSortSelectListAdapter.getIndex();
		if (selectedIndex < 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("sort", mListDatas.get(selectedIndex));
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	
	/**
	 * Reloads on every resume, so returning to this page refreshes the list.
	 */
	protected void onResume() {
		super.onResume();
		requestSelectData();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.activity_sortselect_backview:
				finish();
				break;
			case R.id.activity_sortselect_saveview:
				confirmSortSelect();
				break;
			default:
				break;
		}
	}

	/**
	 * Pull gestures load nothing; only onResume requests data.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int positon, long arg3) {
		
	}
	
}
