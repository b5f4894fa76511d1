/*
 * Lets the user pick a unit from a server list and hands it back to the calling screen. The list
 * is fetched on every resume and on each pull. A tap returns the chosen Unit as the "unit" extra
 * with RESULT_OK and closes the screen.
 */
package wxsh.cardmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Unit;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.UnitEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.UnitListAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 单位选择界面
 */
public class UnitSelectActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,
	AdapterView.OnItemClickListener{

	/** 返回按钮 */
	private LinearLayout							mLlBack;
	
	/**
	 * Uses the single-direction refresh listener; each pull runs the same full reload as onResume.
	 */
	private PullToRefreshListView					mPullToRefreshListView;
	
	private ListView 								mListView;
	
	private List<Unit> mListDatas = new ArrayList<Unit>();
	
	/** 适配器 */
	private UnitListAdapter							mUnitListAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unitselect);
		initView();
		initListener();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_unitselect_backview);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_unitselect_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 请求数据
	 */
	private void requestUnitData() {
		Http.getInstance(UnitSelectActivity.this).getData(
			RequestBuilder.getInstance().getGetUnit(),
			new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					mPullToRefreshListView.onRefreshComplete();
					DataEntity<UnitEntity<List<Unit>>> mDataEntity = null;
					try {
						mDataEntity = new Gson().fromJson(response,
							new TypeToken<DataEntity<UnitEntity<List<Unit>>>>() {
							}.getType());
						if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && 
								mDataEntity.getData()!=null) {
							// Only a non-empty list replaces the rows; an empty or failed load
							// keeps the previous units on screen.
							if(!CollectionUtil.isEmpty(mDataEntity.getData().getData())){
								// The old list object is emptied, then the field is pointed at the
								// server's list; initUnitAdapter builds the adapter on the first
								// load and on later loads passes it the new list.
								mListDatas.clear();
								mListDatas = mDataEntity.getData().getData();
								initUnitAdapter();
							}
						}
					} catch (Exception e) {
						Toast.makeText(UnitSelectActivity.this,getResources().getString((R.string.error_prompt))
								+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void responseError(String response) {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(UnitSelectActivity.this, response,Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * 绑定数据
	 */
	private void initUnitAdapter() {
		if (mUnitListAdapter == null) {
			mUnitListAdapter = new UnitListAdapter(this, mListDatas);
			mListView.setAdapter(mUnitListAdapter);
		} else {
			mUnitListAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, including the first one after onCreate.
		requestUnitData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_unitselect_backview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// Click position 1 maps to index 0; the chosen unit goes back to the caller as a
		// parcelable under "unit".
		bundle.putParcelable("unit", mListDatas.get(arg2-1));
		Intent intent = new Intent();  
		intent.putExtras(bundle);  
        setResult(Activity.RESULT_OK, intent);  
        finish();
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestUnitData();
	}
}
