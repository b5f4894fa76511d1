/*
 * Shows a paged list of one member's consumption records, and tapping a row opens its checkout
 * details. onCreateView sets up the header and list, resets paging to page 1, registers the
 * listeners and requests page 1. Each successful response is parsed with Gson, and the page number
 * and page count it reports replace the local ones. The items are then appended to mListDatas,
 * which is cleared first when the page is 1, and the list is rebound to a single adapter. Pulling
 * down reloads page 1 and pulling up asks for the next page. setVips must be called before the
 * view is created, because the first request reads the member's id.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ItemEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.CheckOutDetialsActivity;
import wxsh.cardmanager.ui.adapter.ListDetialsAdapter;

/**
 * desc   :会员消费记录界面
 */
public class MemberConsumeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private View mView;
	private Vips mVip;
	/**
	 * Holds rows from every page loaded so far and is the same list the adapter shows; it is
	 * cleared only when a response reports page 1.
	 */
	private ArrayList<BillItem> mListDatas=new ArrayList<>();
	private ListDetialsAdapter mListDetialsAdapter;
	
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	
	private TextView mTvRect01;
	private TextView mTvRect02;
	private TextView mTvRect03;
	private TextView mTvRect04;
	
	//加载更多数据相关
	private int currentPage;
	/**
	 * Both values come from the last successful response; starting at 1/1 means a pull-up before
	 * any response arrives shows the no-more-data prompt.
	 */
	private int pageCount;
	
	public void setVips(Vips vips){
		mVip=vips;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 mView=inflater.inflate(R.layout.fragment_memberconsume, container,false);
		 initView(mView);
		 // Paging is reset before initDatas so the first request always asks for page 1, even when
		 // the view is recreated.
		 pageCount=1;
		 currentPage=1;
		 initListener();
		 initDatas();
		 return mView;
	}

	private void initView(View mView) {
		mTvRect01=(TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect01);
		mTvRect02=(TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect02);
		mTvRect03=(TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect03);
		mTvRect04=(TextView) mView.findViewById(R.id.view_detialslistitem_layout_rect04);
		
		// The header row hides the first column and labels the other three to match this record
		// type.
		mTvRect01.setVisibility(View.GONE);
		mTvRect02.setVisibility(View.VISIBLE);
		mTvRect03.setVisibility(View.VISIBLE);
		mTvRect04.setVisibility(View.VISIBLE);
		
		mTvRect02.setText("金额");
		mTvRect03.setText("操作员");
		mTvRect04.setText("时间");
		
		mRefreshListView=(PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView=mRefreshListView.getRefreshableView();
	}
	private void initListener(){
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	private void initDatas(){
		// Every request in this class passes 0 for both time bounds; only the page number varies.
		requestRectTimeDatas(0,0,currentPage);
	}
	/**
	 * ToDo 请求会员消费记录
	 */
	@SuppressWarnings("unchecked")
	private void requestRectTimeDatas(long starattime, long endtime, int pageNum) {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getMemberRechargeConsumeRecord(mVip.getId(), starattime, endtime, pageNum, "002"),new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				// The refresh indicator is stopped before parsing, so it stops even if the try
				// block throws.
				mRefreshListView.onRefreshComplete();
				try{
					DataEntity<ItemEntity<ArrayList<BillItem>>> mDataEntity=new Gson()
					.fromJson(response,new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>(){}.getType());
					if (mDataEntity!=null) {
						if (mDataEntity.getErrorCode()==0&&mDataEntity.getData()!=null) {
							// The page is taken from the response rather than from the request:
							// asking for page 3 and getting currentIndex 3 back makes the next
							// pull-up request page 4.
							currentPage=mDataEntity.getData().getCurrentIndex();
							pageCount=mDataEntity.getData().getPageCount();
							// Page 1 comes from the initial load or a pull-down, so it replaces
							// the list; later pages are appended.
							if (currentPage==1) {
								mListDatas.clear();
							}
							mListDatas.addAll(mDataEntity.getData().getItems());
							initBillDetialsAdapter();
						}
					}
				}catch(Exception e){
					// Any exception in parsing or in reading the response, including a null item
					// list passed to addAll, ends here as a toast with the exception message.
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
	 * ToDo 加载适配器
	 */
	private void initBillDetialsAdapter() {
		// The first successful response creates the adapter on mListDatas; later responses hand
		// the same list back through setDatas.
		if (mListDetialsAdapter==null) {
		mListDetialsAdapter=new ListDetialsAdapter(mContext, mListDatas);
		mListDetialsAdapter.setType(201);
		mListView.setAdapter(mListDetialsAdapter);
		}else{
			mListDetialsAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage=1;
		requestRectTimeDatas(0,0,currentPage);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with currentPage 2 and pageCount 2 no request is sent: a toast is shown and
		// the pull-up indicator is closed 1000 ms later.
		if (currentPage>=pageCount) {
		Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}else{
			// currentPage is not advanced here; it changes only when the response arrives, so a
			// failed request leaves it unchanged and the next pull-up asks for the same page
			// again.
			requestRectTimeDatas(0,0,currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//跳转到消费详情界面
		Order mOrder=new Order();
		// The list position is shifted down by one, so row position 1 reads element 0; only the
		// bill id is copied into the new Order passed to the details screen.
		mOrder.setOrder_id(mListDatas.get(position-1).getBill_id());
		Bundle bunble=new Bundle();
		bunble.putParcelable("order", mOrder);
		Intent intent=new Intent();
		intent.setClass(mContext, CheckOutDetialsActivity.class);
		intent.putExtras(bunble);
		mContext.startActivity(intent);
	}
}
