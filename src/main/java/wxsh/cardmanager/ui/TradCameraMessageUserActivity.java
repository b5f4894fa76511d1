/*
 * Shows a paged, pull-to-refresh list of trade photos for the member passed in the "vips" extra.
 * onResume and pull-down load page 1, which replaces the list, while pull-up loads currentPage+1
 * and appends until the server's page count is reached. Each successful response resets
 * currentPage and pageCount from the server, and the single mListDatas list backs the adapter.
 * Tapping a row opens its details; the optional right view opens TradCameraActivity for the same
 * member and closes this screen.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.TradePhoto;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TradPhotoEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.adapter.TradCameraListAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class TradCameraMessageUserActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	
	private LinearLayout mLlBack;
	private LinearLayout mLlRightView;
	private Button mBtnAdd;
	
	/**
	 * Taken from the boolean "tradphoto" extra; it stays false when that key or the whole extras
	 * bundle is absent.
	 */
	private boolean isShowRightView=false;
	
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private TradCameraListAdapter mTradCameraListAdapter;
	/**
	 * The adapter holds this same list: a response the server reports as page 1 clears it, and any
	 * later page appends to it.
	 */
	private ArrayList<TradePhoto> mListDatas=new ArrayList<TradePhoto>();
	
	private Vips mVips;
	/**
	 * Starts at 1 and is overwritten by the page index in each successful response.
	 */
	private int currentPage;
	private int pageCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradcameramsguser);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// The member whose id is sent with every page request.
			mVips=bundle.getParcelable("vips");
			if(bundle.containsKey("tradphoto")){
				isShowRightView=bundle.getBoolean("tradphoto");
			}else {
				isShowRightView=false;
			}
		}
		initView();
		initListener();
	}
	
	public void initView(){
		
		mLlBack=(LinearLayout) findViewById(R.id.activity_tradcameramsguser_backview);
		mLlRightView=(LinearLayout) findViewById(R.id.activity_tradcameramsguser_rightview);
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.activity_tradcameramsguser_listview);
		mListView=mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// With both values at 1, a pull-up before any response arrives shows the end-of-list toast
		// rather than requesting page 2.
		pageCount=1;
		currentPage=1;
		
		if(isShowRightView){
			mLlRightView.setVisibility(View.VISIBLE);
		}else {
			mLlRightView.setVisibility(View.GONE);
		}
		
	}
	
	private void initListener(){
		mLlBack.setOnClickListener(this);
		mLlRightView.setOnClickListener(this);
	}
	
	private void requestTradcameraDatas(final int pageNum){
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getTradCameraAlone(mVips.getId(), pageNum), 
				new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				// Ends the refresh indicator before parsing, so it also stops when parsing throws.
				mPullToRefreshListView.onRefreshComplete();
				try {
					DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>> mDataEntity=new Gson().fromJson(response, 
							new TypeToken<DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>>>(){}.getType());
					if(mDataEntity!=null&&mDataEntity.getErrorCode()==0&&mDataEntity.getData()!=null){
						currentPage=mDataEntity.getData().getCurrentIndex();
						pageCount=mDataEntity.getData().getPageCount();
						// Clearing depends on the page number the server reports, not the one
						// requested.
						if(currentPage==1){
							mListDatas.clear();
						}
						// An empty or null page adds nothing, but the adapter is still updated, so
						// an empty first page leaves the list blank.
						if(!CollectionUtil.isEmpty(mDataEntity.getData().getTradePhotos())){
							mListDatas.addAll(mDataEntity.getData().getTradePhotos());
						}
						initAdapter();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void responseError(String response) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initAdapter(){
		// The adapter is created and bound on the first response; later calls pass the same list
		// to setDatas.
		if(mTradCameraListAdapter==null){
			mTradCameraListAdapter=new TradCameraListAdapter(mContext, 
					mListDatas, BaseApplication.getInstance().getDefaultOption());
			mListView.setAdapter(mTradCameraListAdapter);
		}else{
			mTradCameraListAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1, so after returning from details the list is replaced rather than
		// appended to.
		requestTradcameraDatas(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_tradcameramsguser_backview:
			this.finish();
			break;

		case R.id.activity_tradcameramsguser_rightview:
			Bundle bundle=new Bundle();
			bundle.putParcelable("vips", mVips);
			Intent i=new Intent();
			i.setClass(TradCameraMessageUserActivity.this, TradCameraActivity.class);
			i.putExtras(bundle);
			TradCameraMessageUserActivity.this.startActivity(i);
			// Closes this screen after starting the camera screen, so going back from it does not
			// return here.
			TradCameraMessageUserActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Reset before the request, whether or not the request succeeds.
		currentPage=1;
		requestTradcameraDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// At the last page, for example currentPage 3 of pageCount 3, no request is made; a toast
		// appears and the indicator closes after 1000 ms. At page 2 of 3, page 3 is requested
		// instead.
		if(currentPage>=pageCount){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}else {
			requestTradcameraDatas(currentPage+1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle=new Bundle();
		// the pull-to-refresh header occupies position 0
		bundle.putParcelable("tradphoto", mListDatas.get(position-1));
		Intent intent=new Intent();
		intent.setClass(this, TradCameraDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
