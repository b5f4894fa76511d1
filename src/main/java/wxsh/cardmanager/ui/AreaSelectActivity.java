/*
 * Walks the user through picking a province, then a city, then a district, loading each level's
 * areas from the server into a pull-to-refresh list. parent_id and level describe the current
 * step, and requestAreaData sends both. dealWithClick writes the chosen area into the shared store
 * from AppVarManager, moves parent_id to that area's number and raises level, then reloads. A
 * choice at level 3 closes the screen. onResume and both pull directions reload the current level.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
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
import wxsh.cardmanager.beans.City;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.AreaSelectListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

public class AreaSelectActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private List<City> mListDatas=new ArrayList<City>();
	private AreaSelectListAdapter mAreaSelectListAdapter;
	private int selectedIndex = -1;
	/**
	 * Holds -1 until onCreate sets the first step. parent_id 0 with level 1 asks for the top-level
	 * provinces.
	 */
	private int parent_id = -1;
	private int level = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areaselect);
		initView();
		initListener();
		// Set in onCreate, which runs before the first onResume, so the first request always
		// fetches provinces.
		parent_id=0;
		level=1;
	}

	public void initView(){
		mLlBack=(LinearLayout) findViewById(R.id.activity_areaselect_backview);
		mTvTitle=(TextView) findViewById(R.id.activity_areaselect_title);
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.activity_areaselect_listview);
		mListView=mPullToRefreshListView.getRefreshableView();
	}
	
	private void initListener(){
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}
	
	private void requestAreaData(){
		 Http.getInstance(this).getData(RequestBuilder.getInstance().getShopDetialArea(parent_id, level), new RequestListener.OnResponseListener<String>() {
				@Override
				public void responseSuccess(String response) {
					mPullToRefreshListView.onRefreshComplete();
					try{
						DataEntity<List<City>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<List<City>>>(){}.getType());
						// Only a reply with errorCode 0 and at least one area replaces the list.
						// Otherwise the current level's areas stay on screen.
						if(mDataEntity!=null&& mDataEntity.getErrorCode()==0&&
								!CollectionUtil.isEmpty(mDataEntity.getData())){
							// clear empties the old list object, which the adapter may still hold.
							// The field is then pointed at the newly parsed list, which
							// initAreaSelectedAdapter passes to the adapter.
							mListDatas.clear();
							mListDatas= mDataEntity.getData();
							initAreaDatas();
						}
					}catch(Exception e){
						Toast.makeText(AreaSelectActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void responseError(String response) {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(AreaSelectActivity.this, response, Toast.LENGTH_SHORT).show();
				}
	   		 });
	
	}
 
	private void initAreaDatas(){
		initAreaSelectedAdapter();
	}
	private void initAreaSelectedAdapter(){
		// The adapter is built once, on the first successful load; later levels and reloads hand
		// it the new list through setDatas.
		if(mAreaSelectListAdapter==null){
			mAreaSelectListAdapter=new AreaSelectListAdapter(AreaSelectActivity.this,mListDatas);
			mListView.setAdapter(mAreaSelectListAdapter);
		}else{
			mAreaSelectListAdapter.setDatas(mListDatas);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		requestAreaData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_areaselect_backview:
			finish();
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestAreaData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up does not page. It repeats the same parent_id and level request and reloads
		// the whole current list.
		requestAreaData();
	}
	/**
	 * position indexes mListDatas, the areas of the current level. For example, at level 1,
	 * picking a province with areano 11 stores its name and number, sets parent_id to 11 and level
	 * to 2, so the next request lists the cities under 11.
	 */
	public void dealWithClick(int position){
		if (level == 1) {//选择省
			
			AppVarManager.getInstance().getmStore().setProvince_name(mListDatas.get(position).getAreaname());
			AppVarManager.getInstance().getmStore().setProvince_id(mListDatas.get(position).getAreano());
		} else if (level == 2) {//选择市
			AppVarManager.getInstance().getmStore().setCity_name(mListDatas.get(position).getAreaname());
			AppVarManager.getInstance().getmStore().setCity_id(mListDatas.get(position).getAreano());

		} else if (level == 3) {//选择县
			AppVarManager.getInstance().getmStore().setDistrict_name(mListDatas.get(position).getAreaname());
			AppVarManager.getInstance().getmStore().setDistrict_id(mListDatas.get(position).getAreano());
			// At level 3 the method returns before changing parent_id or level, so no fourth level
			// is ever requested.
			finish();
			return;
		}

		parent_id = mListDatas.get(position).getAreano();
		level++;
		requestAreaData();
	}
}
