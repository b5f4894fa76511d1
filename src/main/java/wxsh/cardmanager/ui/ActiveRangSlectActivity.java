/*
 * Lets the user pick membership card types for an activity's range and hands the picks back to the
 * caller as a result. onCreate reads the already chosen IDs and two mode flags from the extras.
 * Each onResume or pull-down refresh fetches the store's card types, marks the chosen ones and
 * fills the list adapter. Saving reads the adapter's selection flags and returns either ID strings
 * or whole card type objects, depending on the mode.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.staticbean.CardEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.RangSelectListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 会员卡类型选择
 */
public class ActiveRangSlectActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	// 会员卡UI
	private LinearLayout mLlBack, mLlConfirm; // 返回 和 保存
	private PullToRefreshListView mPullToRefreshListView;  // 会员卡列表
	private ListView mListView;
	/**
	 * Selected IDs from the "array_list" extra; null when the caller sent none, in which case
	 * nothing is pre-marked.
	 */
	private ArrayList<String> mList;
	private RangSelectListAdapter mRangSelectListAdapter;
	
	// 数据部分
	private List<CardType> mListDatas = new ArrayList<CardType>(); // 会员卡列表项目
	/**
	 * Passed to the adapter's setIsEdit only when the adapter is first built; defaults to true.
	 */
	private boolean isSelected_list = true;	
	/**
	 * Chooses the result format in confirmCardSelected: true returns CardType objects under
	 * "card_type", false returns ID strings under "array_list".
	 */
	private boolean isSelected_card = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_rangselect);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Entries are IDs of already selected card types; initAdapterDatas matches them
			// against fetched types by exact ID.
			mList = bundle.getStringArrayList("array_list");
			if (bundle.containsKey("is_edit")) {
				isSelected_list = bundle.getBoolean("is_edit");
			} else {
				isSelected_list = true;
			}
			if (bundle.containsKey("iscard_type")) {
				isSelected_card = bundle.getBoolean("iscard_type");
			} else {
				isSelected_card = false;
			}
		}

		initView();
		initListener();
	}
	
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_rang_backview);
		mLlConfirm = (LinearLayout) findViewById(R.id.activity_rang_saveview);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_rang_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
    	mLlBack.setOnClickListener(this);
    	mLlConfirm.setOnClickListener(this);
    	mPullToRefreshListView.setOnRefreshListener(this);
    }
	
    // 请求会员卡相关数据
    private void requestCardData() {
    	// The request is scoped to the logged-in staff member's store; both callbacks end the
    	// pull-to-refresh animation before anything else.
    	Http.getInstance(this).getData(RequestBuilder.getInstance().getCard(AppVarManager.getInstance().getmStaff().getStore_id()), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				mPullToRefreshListView.onRefreshComplete();
				try {
					DataEntity<CardEntity<List<CardType>>> mDataEntity = new Gson().fromJson(response,
							new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
							}.getType());
					// A null body, nonzero error code, missing data or empty type list returns
					// early, so the list already shown stays unchanged.
					if (mDataEntity == null || mDataEntity.getErrorCode() != 0 || mDataEntity.getData() == null
							|| CollectionUtil.isEmpty(mDataEntity.getData().getCardTypes()))
						return;
					mListDatas.clear();
					// The fetched list replaces the field, and the is_vipupdate flag from the same
					// response is copied into AppVarManager.
					mListDatas = mDataEntity.getData().getCardTypes();
					AppVarManager.getInstance().setIs_vipupdate(mDataEntity.getData().getIs_vipupdate());
					initAdapterDatas();
				} catch (Exception e) {
					// Any parse or processing exception becomes a short toast of the error prompt
					// followed by the exception message.
					Toast.makeText(ActiveRangSlectActivity.this,
							ActiveRangSlectActivity.this.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(ActiveRangSlectActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
    }
    
    // 初始化adapter数据
    private void initAdapterDatas() {
    	// Nested scan over fetched types and selected IDs. Example: selected ["3","7"] and fetched
    	// IDs 3, 5, 7 mark types 3 and 7 with 1 and leave 5 as parsed.
    	if(!CollectionUtil.isEmpty(mList)) {
    		for (int i = 0; i < mListDatas.size(); i++) {
				for (int j = 0; j < mList.size(); j++) {
					// Matching compares the whole ID string; selection flags are only ever set to
					// 1 here, never cleared.
					if (mList.get(j).equals(String.valueOf(mListDatas.get(i).getId()))) {
						mListDatas.get(i).setSelected(1);
					}
				}
			}
    	}
		initRangSelectAdapter();
	}

    // 初始化会员卡adapter
 	private void initRangSelectAdapter() {
 		// The first load builds the adapter and attaches it to the list view; later loads only
 		// swap in the new list via setDatas, so the edit flag is applied once.
 		if (mRangSelectListAdapter == null) {
 			mRangSelectListAdapter = new RangSelectListAdapter(this, BaseApplication.getInstance().getDefaultOption(), mListDatas);
 			mRangSelectListAdapter.setIsEdit(isSelected_list);
 			mListView.setAdapter(mRangSelectListAdapter);
 		} else {
 			mRangSelectListAdapter.setDatas(mListDatas);
 		}
 	}
 	
    // 确认会员卡已选
	private void confirmCardSelected() {
    	// With no adapter yet, meaning no load has succeeded, the screen closes without setResult,
    	// so the caller gets RESULT_CANCELED.
    	if(mRangSelectListAdapter != null){
    		List<CardType> mListDatas = mRangSelectListAdapter.getAdapterDatas();
    		ArrayList<CardType> mTypes = new ArrayList<CardType>();
		    ArrayList<String> vipSeledted = new ArrayList<String>();
    		for (int i = 0; i < mListDatas.size(); i++) {
		        // Only types whose selected flag is exactly 1 count; IDs are written as strings so
		        // the caller can pass the list back in as "array_list" next time.
		        if(mListDatas.get(i).getSelected()==1){
		            vipSeledted.add(String.valueOf(mListDatas.get(i).getId()));
		            mTypes.add(mListDatas.get(i));
		        }
		    }
    		Bundle bundle = new Bundle();
    		if (isSelected_card) {
    			bundle.putParcelableArrayList("card_type", mTypes);
    		} else {
    			bundle.putStringArrayList("array_list", vipSeledted);
    		}
    		Intent intent = new Intent();
    		intent.putExtras(bundle);
    		setResult(RESULT_OK, intent);
    	}
        finish();
	}
    
    @Override
 	protected void onResume() {
 		super.onResume();
 		// Reloading on every resume refreshes the list each time the screen returns to the
 		// foreground, not only on first show.
 		requestCardData();
 	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes without a result; save goes through confirmCardSelected.
		case R.id.activity_rang_backview:
			finish();
			break;
		case R.id.activity_rang_saveview:
			confirmCardSelected();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCardData();
	}
	
}
