/*
 * Sends one coupon in bulk to a chosen set of member card types. setmTicket has to be called
 * before the view is created, because the label, the card-type query and the submit all read
 * mTicket. On resume and on pull-to-refresh, the card types for the ticket are fetched, and the
 * rows whose ids appear in the ticket's card_type string are pre-ticked. The confirm button then
 * posts the ticked ids together with the ticket id and the staff and store identity.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.CardEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.RangSelectListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

public class BatchCouponFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private View mView;

	private TextView mTvCoupon;
	private Button mBtnConfirm;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private RangSelectListAdapter mRangSelectListAdapter;
	private Ticket mTicket;
	/**
	 * Entries parsed from the ticket's comma-separated card_type. It is rebuilt on a load only
	 * when that string is non-empty; otherwise it keeps its earlier value.
	 */
	private ArrayList<String> mList;

	/**
	 * Replaced by the response's own list object on each non-empty load, so the adapter and the
	 * submit loop work on the server-parsed rows.
	 */
	private List<CardType> mListDatas = new ArrayList<CardType>();
	
	public void setmTicket(Ticket mTicket) {
		this.mTicket = mTicket;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_couponbatch, container, false);
		initView(mView);
		initLinstener();
		initDats();
		return mView;
	}

	private void initView(View mView) {
		mTvCoupon = (TextView) mView.findViewById(R.id.fragment_couponbatch_coupon);
		mBtnConfirm = (Button) mView.findViewById(R.id.fragment_couponbatch_confirm);
		mRefreshListView=(PullToRefreshListView)mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mRefreshListView.getRefreshableView();
	}

	private void initLinstener() {
		mBtnConfirm.setOnClickListener(this);
		mRefreshListView.setOnRefreshListener(this);

	}

	private void initDats() {
		// The ticket name is shown only when a ticket is set and its name is non-empty; otherwise
		// the layout's text stays.
		if(mTicket!=null&&!StringUtil.isEmpty(mTicket.getTicket_name())){
			mTvCoupon.setText(mTicket.getTicket_name());
		}
	}

	/**
	 * 查询该优惠券对应的卡类型列表
	 */
	private void requestCardData() {
		// The outer catch covers failures while building the request, such as calling getId on a
		// null ticket; those are only printed and no callback runs.
		try {
			
			Http.getInstance(mContext).getData(RequestBuilder.getInstance().getCouponCard(mTicket.getId()), 
					new RequestListener.OnResponseListener<String>() {
						
						@Override
						public void responseSuccess(String response) {
							mRefreshListView.onRefreshComplete();
							try {
								DataEntity<CardEntity<List<CardType>>> mDataEntity = new Gson()
										.fromJson(response,
												new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
												}.getType());
								if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
									// A missing or empty card-type list leaves the rows already
									// shown unchanged.
									if (mDataEntity.getData() != null&&!CollectionUtil.isEmpty(mDataEntity.getData().getCardTypes())) {
										mListDatas.clear();
										mListDatas =  mDataEntity.getData().getCardTypes();
										initAdapterDatas();
									}
								}
							} catch (Exception e) {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
							
						}
						
						@Override
						public void responseError(String response) {
							mRefreshListView.onRefreshComplete();
							Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initAdapterDatas() {
		// With card_type "3,7", mList becomes ["3", "7"]. A row whose id text is the ending of an
		// entry, such as id 7 against "7", gets selected set to 1.
		if (mTicket != null && !StringUtil.isEmpty(mTicket.getCard_type())) {
			mList = new ArrayList<String>(Arrays.asList(mTicket.getCard_type().split(",")));
		}
		// Rows are only ever switched on here; none is set back to 0.
		if(!CollectionUtil.isEmpty(mList)){
			for(int i = 0;i<mListDatas.size();i++){
				for(int j = 0;j<mList.size();j++){
					if(mList.get(j).endsWith(String.valueOf(mListDatas.get(i).getId()))){
						mListDatas.get(i).setSelected(1);
					}
				}
			}
		}
		initRangSelectAdapter();
	}

	private void initRangSelectAdapter() {
		if (mRangSelectListAdapter == null) {
			mRangSelectListAdapter = new RangSelectListAdapter(mContext, BaseApplication
					.getInstance().getDefaultOption(), mListDatas);
			// Edit mode is switched on once, when the adapter is first built, so the rows can be
			// ticked before sending.
			mRangSelectListAdapter.setIsEdit(true);
			mListView.setAdapter(mRangSelectListAdapter);
		} else {
			mRangSelectListAdapter.setDatas(mListDatas);
		}
	}

	private void sendBatchCoupon() {
		try {
			
			mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
			// A missing ticket is sent as id 0.
			ajParams.put("ticket_id", mTicket == null ? "0" : String.valueOf(mTicket.getId()));
			// The card types sent are the rows ticked in the list.
			StringBuilder cardTypeIds = new StringBuilder();
			// With rows 3, 5 and 8 where 3 and 8 are ticked, this sends "3,8". With nothing
			// ticked, it sends an empty string.
			for (CardType cardType : mListDatas) {
				if (cardType.getSelected() == 1) {
					if (cardTypeIds.length() > 0) {
						cardTypeIds.append(",");
					}
					cardTypeIds.append(cardType.getId());
				}
			}
			ajParams.put("cardtype_ids", cardTypeIds.toString());
			Http.getInstance(mContext).postData(RequestBuilder.getInstance().getBatchSendCoupon()
					,ajParams, new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							mContext.cancelProgressDiag();
							try {
	
								BaseEntity mBaseEntity = new Gson()
										.fromJson(response,
												new TypeToken<BaseEntity>() {
												}.getType());
								if(mBaseEntity!=null&&mBaseEntity.getErrorCode()==0){
									// The host activity is closed only after the server reports
									// success; on any other errorCode the screen stays open with
									// the server's reason.
									mContext.finish();
									Toast.makeText(mContext, mContext.getResources().getString(R.string.sucess_send), Toast.LENGTH_SHORT).show();
								} else if (mBaseEntity != null) {
									Toast.makeText(mContext, mBaseEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// A response that cannot be parsed gets the generic add-error text
								// instead of the exception message.
								Toast.makeText(mContext, mContext.getResources().getString(R.string.error_add), Toast.LENGTH_SHORT).show();
							}
	
						}
	
						@Override
						public void responseError(String response) {
							mContext.cancelProgressDiag();
							Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
						}
					});
		}catch(Exception e){
			// Reached only when something fails before the request is handed off, so no callback
			// will close the dialog; it is closed here.
			mContext.cancelProgressDiag();
			Toast.makeText(mContext,
					e.getMessage(),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the card types every time the fragment resumes.
		requestCardData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_couponbatch_confirm:
			sendBatchCoupon();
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
