/*
 * Shows a paged, pull-to-refresh list of trade photos for one type, and opens a detail screen when
 * a row is tapped. Each request sends a page number and the type. The reply sets currentPage and
 * pageCount, clears the list when it is page 1, and otherwise appends to it. onResume and
 * pull-down both reload from page 1. Pull-up asks for the next page until currentPage reaches
 * pageCount. setType must be called before the fragment resumes for that type to be requested.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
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
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.TradePhoto;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TradPhotoEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.TradCameraDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.TradCameraListAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class TradCameraMsgFragment extends BaseFragment  implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	private TradCameraListAdapter mTradCameraListAdapter;
	private ArrayList<TradePhoto> mListDatas = new ArrayList<TradePhoto>();
	/**
	 * currentPage and pageCount are overwritten from each successful reply and drive the pull-up
	 * end check.
	 */
	private int currentPage;
	private int pageCount ;
	private int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tradcameramsg, container, false);
		mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Starting both at 1 means a pull-up before any reply arrives is treated as the last page.
		pageCount = 1 ;
		currentPage = 1;
		return view;
	}
	
	public void refreshData(){
		// Re-requests from page 1, so the reply replaces the existing list.
		currentPage = 1;
		requestTradcameraDatas(currentPage);
	}
	
	private void requestTradcameraDatas(final int pageNum){
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getTradCameraDatas(pageNum, type), 
				
				new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				mPullToRefreshView.onRefreshComplete();
				try {
					DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>>>() {
							}.getType());
					if (mDataEntity != null) {
						if (mDataEntity.getErrorCode() == 0) {
							if (mDataEntity.getData() != null) {
								// The page index is taken from the reply rather than from pageNum,
								// so the next pull-up continues from what the server returned.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// A page-1 reply replaces the rows, which is how refreshes avoid
								// duplicating them.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity.getData().getTradePhotos())) {
									mListDatas.addAll(mDataEntity.getData().getTradePhotos());
								}
								// The adapter is created on the first successful reply and only
								// updated after that.
								initAdapter();
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void responseError(String response) {
				mPullToRefreshView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initAdapter(){
		if(mTradCameraListAdapter == null){
			mTradCameraListAdapter = new TradCameraListAdapter(mContext, mListDatas, BaseApplication.getInstance().getDefaultOption());
			mListView.setAdapter(mTradCameraListAdapter);
		}else {
			mTradCameraListAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestTradcameraDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// At the last page no request is made. The message shows, and the refresh indicator closes
		// after a 1000 ms delay.
		if(currentPage >= pageCount){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		}else{
			requestTradcameraDatas(currentPage + 1);
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Click positions run one ahead of mListDatas, so position 1 maps to index 0.
		bundle.putParcelable("tradphoto", mListDatas.get(position-1));
		Intent intent = new Intent();
		intent.setClass(mContext, TradCameraDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
