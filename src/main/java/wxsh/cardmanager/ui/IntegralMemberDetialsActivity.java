/*
 * Shows one member's points balance with a paged list of products that can be bought with points,
 * and lets staff add points or redeem a product. onCreate reads the member from the intent extras
 * and builds the views and listeners. initDatas then shows the member fragment and the balance,
 * and requests page 1. Pull-down reloads page 1 and pull-up asks for the next page; each good
 * response clears the shared product list when the server reports page 1, then appends the items
 * and refreshes the adapter. Recharge and redemption both open a confirm dialog after storing the
 * action in selectIndex, and the dialog callback sends the matching request, whose success updates
 * the balance locally.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Product;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ProductEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.IntegralExchangeListAdapter;
import wxsh.cardmanager.ui.fragment.updata.DialogCustomFragment;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

/**
 * 类说明 积分会员详情
 */
public class IntegralMemberDetialsActivity extends BaseActivity implements View.OnClickListener, 
        DialogCustomFragment.CallBackCustomClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private LinearLayout mLlBack;
	private EditText mEtIntegralNum;
	private Button mBtnRechargeIntegral;
	private TextView mTvIntegralInfo;
	private TextView mTvIntegralDetials;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Total pages from the last successful product response; it starts at 1, so a pull-up before
	 * any response reports that there are no more pages.
	 */
	private int pageCount;
	/**
	 * Page index the server last returned, not the one requested; pull-up asks for currentPage +
	 * 1, so the value only moves forward once a response arrives.
	 */
	private int currentPage;
	/**
	 * The same list instance is handed to the adapter; it is cleared only when a response reports
	 * page 1, otherwise new pages are appended.
	 */
	private List<Product> mListDatas = new ArrayList<Product>();
	/**
	 * Member passed in under the "vips" extra; its end_integral is the balance shown on screen and
	 * given to the adapter, and it is adjusted locally after a recharge or an exchange.
	 */
	private Vips mVips;
	/**
	 * Records which confirm dialog is open, REQUEST_RECHARGE or REQUEST_EXCHANGE; it is set just
	 * before each dialog is shown and read in onCustomeDialogConfirm.
	 */
	private int selectIndex = REQUEST_RECHARGE;
	
	private static final int REQUEST_RECHARGE = 201;
	private static final int REQUEST_EXCHANGE = 202;
	public static final int MSG_UPDATA_VIPS = 400;
	private DisplayImageOptions options;
	private IntegralExchangeListAdapter mIntegralExchangeListAdapter;
	/**
	 * 充值积分数量
	 */
	private double integral = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmemberdetials);
		// Extras may be null, in which case mVips is left unset.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			mVips = bundle.getParcelable("vips");
		}
		// Both counters start at 1, so the first request asks for page 1.
		pageCount = 1;
		currentPage = 1;
		
		// Views must be found before listeners are attached and before initDatas writes the
		// balance text; options is built before any response can create the adapter.
		initView();
		initListener();
		initDisplayImage();
		initDatas();
	}
	
	/**
	 * 控件初始化
	 */
	public void initView(){
		mLlBack = (LinearLayout) findViewById(R.id.activity_integralmemberdetials_backview);
		mEtIntegralNum = (EditText) findViewById(R.id.activity_integralmemberdetials_integralnum);
		mBtnRechargeIntegral = (Button) findViewById(R.id.activity_integralmemberdetials_confimrecharge);
		mTvIntegralInfo = (TextView) findViewById(R.id.activity_integralmemberdetials_integralinfo);
		mTvIntegralDetials = (TextView) findViewById(R.id.activity_integralmemberdetials_integraldetials);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_integralmemberdetials_listview);
		// The inner ListView of the pull-to-refresh wrapper is the one that receives the adapter.
		mListView = mPullToRefreshListView.getRefreshableView();
		
		// Underlines the details link so it reads as a link; setFlags replaces the paint's other
		// flags.
		mTvIntegralDetials.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	/**
	 * 设置监听器
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnRechargeIntegral.setOnClickListener(this);
		mTvIntegralDetials.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}
	
	private void initDisplayImage(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading)
		.showImageForEmptyUri(R.drawable.icon_loading_fail)
		.showImageOnFail(R.drawable.icon_loading_fail)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(200)).build();
	}
	
	private void initDatas(){
		initMemberInfo();
		// The balance is shown from the passed member right away, before the product list arrives.
		initIntegralNum(mVips.getEnd_integral());
		requestIntegralData(currentPage);
	}
	
	private void initMemberInfo(){
		// If the container already holds a MemberDetialsFragment, for example after the activity
		// is recreated, only the member is handed over, so no second fragment is added.
		if (getSupportFragmentManager().findFragmentById(R.id.view_linearlayout) instanceof MemberDetialsFragment) {
			((MemberDetialsFragment) getSupportFragmentManager().findFragmentById(R.id.view_linearlayout)).setVips(mVips);
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		MemberDetialsFragment mMemberDetials = new MemberDetialsFragment(mVips);
		fragmentTransaction.add(R.id.view_linearlayout,mMemberDetials);
		// commitAllowingStateLoss avoids an exception if state was already saved; the commit is
		// skipped once the fragment manager is destroyed.
		if (!this.getSupportFragmentManager().isDestroyed()) { 
    	    fragmentTransaction.commitAllowingStateLoss();
    	}
	}
	
	/**
	 * Replaces the member, redraws the balance and pushes the new balance into the adapter so the
	 * product rows reflect it.
	 */
	public void updateVips(Vips vips){
		this.mVips = vips;
		initIntegralNum(this.mVips.getEnd_integral());
		initIntegralExchangeAdapter();
	}
	
	private void initIntegralNum(double num){
		mTvIntegralInfo.setText(String.format(getResources().getString(R.string.integral_info),num));
	}
	
	/**
	 * 请求积分商品数据
	 */
	private void requestIntegralData(int pageNum){
		// The store id comes from the logged-in staff; pageNum picks the page of point products.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getIntegralProduct(AppVarManager.getInstance().getmStaff().getStore_id(), 
				pageNum), new RequestListener.OnResponseListener<String>() {
					
					@Override
					public void responseSuccess(String response) {
						// The refresh indicator is stopped first, so it ends on success and on a
						// parse failure alike.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<ProductEntity<List<Product>>> mDataEntity = 
									new Gson().fromJson(response,new TypeToken<DataEntity<ProductEntity<List<Product>>>>(){}.getType());
							
							if(mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null){
								
								// Page numbers come from the server. Example: pull-down sends page
								// 1, the reply has currentIndex 1, so the list is cleared and gets
								// 10 items; pull-up then sends page 2, the reply has index 2, and
								// the list grows to 20.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								
								if(currentPage == 1)
									mListDatas.clear();
								
								// An empty page leaves the list as it is, but the adapter is still
								// refreshed with the current balance.
								if(!CollectionUtil.isEmpty(mDataEntity.getData().getProducts()))
								    mListDatas.addAll(mDataEntity.getData().getProducts());
								
								initIntegralExchangeAdapter();
							}
						} catch (Exception e) {
							// A parse error only shows a toast; the list and page counters keep
							// their earlier values.
							Toast.makeText(IntegralMemberDetialsActivity.this, 
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void responseError(String message) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(IntegralMemberDetialsActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 初始化适配器
	 */
	private void initIntegralExchangeAdapter(){
		// The adapter is created lazily on the first response; later calls reuse it and pass the
		// same list and the current balance.
		if(mIntegralExchangeListAdapter == null){
		    mIntegralExchangeListAdapter = new IntegralExchangeListAdapter(this, options, mListDatas);
		    mIntegralExchangeListAdapter.setTotalInregral(mVips.getEnd_integral());
		    mListView.setAdapter(mIntegralExchangeListAdapter);
		}else{
			mIntegralExchangeListAdapter.setTotalInregral(mVips.getEnd_integral());
			mIntegralExchangeListAdapter.setDatas(mListDatas);
		}
	}
	
	/**
	 * 显示充值积分提示dailog
	 */
	private void showRechargeIntegralDialog(int point){
		// The int argument becomes the dialog's type; recharge passes 0, while the amount travels
		// in the field integral, which the callback reads.
		selectIndex = REQUEST_RECHARGE;
	   DialogCustomFragment mDialogCustomFragment = DialogCustomFragment.newInstance(this,
				"BD提示",
				String.format(getResources().getString(R.string.integral_confirm_recharge),integral),
				point, 
				this);
		mDialogCustomFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
	}
	
	/**
	 * 确认充值
	 */
	private void confirmRechargeIntegral(final double point){
		// The request sends only the vip id and the amount; the reply is parsed with the
		// product-list type, but only its error code is checked.
		Http.getInstance(IntegralMemberDetialsActivity.this).getData(RequestBuilder.getInstance().getRecharegeIntegral(mVips.getId(), 
				point), new RequestListener.OnResponseListener<String>() {
					
					@Override
					public void responseSuccess(String response) {
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<ProductEntity<List<Product>>> mDataEntity = 
									new Gson().fromJson(response,new TypeToken<DataEntity<ProductEntity<List<Product>>>>(){}.getType());
							
							if(mDataEntity != null && mDataEntity.getErrorCode() == 0 ){
								// The balance is updated without refetching, e.g. 100 + 50 = 150,
								// then the input field is cleared so the same amount is not sent
								// again.
								double integralNum = point + mVips.getEnd_integral();
								mVips.setEnd_integral(integralNum);
								initIntegralNum(integralNum);
								initIntegralExchangeAdapter();
								mEtIntegralNum.setText("");
								
								Toast.makeText(IntegralMemberDetialsActivity.this, 
										getResources().getString(R.string.sucess_recharge), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(IntegralMemberDetialsActivity.this, 
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void responseError(String message) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(IntegralMemberDetialsActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
		
	}
	
	/**
	 * 兑换
	 * @param position
	 */
	public void addIntegrayExchange(int position){
		// The position indexes mListDatas and is passed on to the confirm dialog.
		showExchangeDialog(position);
	}
	
	/**
	 * 显示兑换提示dailog
	 */
	private void showExchangeDialog(int position){
		selectIndex = REQUEST_EXCHANGE;
	   // The list position is passed as the dialog type and comes back in onCustomeDialogConfirm
	   // as the index for exchangeProduct.
	   DialogCustomFragment mExchangeFragment = DialogCustomFragment.newInstance(this,
				"BD提示",
				String.format(getResources().getString(R.string.integral_confirm_exchange),
						mListDatas.get(position).getProduct_name()),
				position, 
				this);
	   mExchangeFragment.show(getSupportFragmentManager(), "mExchangeFragment");
	}
	
	/**
	 * 积分商品兑换
	 * @param position 商品在列表中的位置
	 */
	private void exchangeProduct(final int position){
		// The outer try hides the progress dialog if building the request throws, for example when
		// position is outside the list.
		try {
			showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			// The form carries the token, store, member and vip ids, the staff id as last_user,
			// and the product's point cost.
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
			ajParams.put("vip_id", String.valueOf(mVips.getId()));
			ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
			ajParams.put("useintegral", String.valueOf(mListDatas.get(position).getIntegral()));
			
			// items_json is a JSON array holding one item: the product id, quantity 1, and its
			// point cost as both useintegral and amount_points.
			List<JsonObject> items_josn = new ArrayList<JsonObject>();
			JsonObject other = new JsonObject();
			other.addProperty("integralproduct_id", mListDatas.get(position).getId());
			other.addProperty("useintegral", String.valueOf(mListDatas.get(position).getIntegral()));
			other.addProperty("qty", String.valueOf(1));
			other.addProperty("amount_points", String.valueOf(mListDatas.get(position).getIntegral()));
			items_josn.add(other);
			ajParams.put("items_json", items_josn.toString());
			
			Http.getInstance(IntegralMemberDetialsActivity.this).postData(RequestBuilder.getInstance().getIntegralExchange(), ajParams, 
					new RequestListener.OnResponseListener<String>() {
						
						@Override
						public void responseSuccess(String response) {
							cancelProgressDiag();
							try {
								BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
								if(mBaseEntity != null && mBaseEntity.getErrorCode() ==0){//兑换成功
									//更新会员积分，展示到界面上
									double surplus = mVips.getEnd_integral() - mListDatas.get(position).getIntegral();
									mVips.setEnd_integral(surplus);
									initIntegralNum(surplus);
									initIntegralExchangeAdapter();
									//展示兑换提示语
									if(StringUtil.isEmpty(mBaseEntity.getSuccessMessage()))
										Toast.makeText(IntegralMemberDetialsActivity.this, "等待确认领取产品！", Toast.LENGTH_SHORT).show();
									else
										Toast.makeText(IntegralMemberDetialsActivity.this, mBaseEntity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
									
								}else{
									// A non-zero error code leaves the balance unchanged and shows
									// a generic send error.
									Toast.makeText(IntegralMemberDetialsActivity.this, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(IntegralMemberDetialsActivity.this, 
										getResources().getString(R.string.error_send) + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void responseError(String message) {
							cancelProgressDiag();
							Toast.makeText(IntegralMemberDetialsActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			cancelProgressDiag();
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integralmemberdetials_backview:
			finish();
			break;
		case R.id.activity_integralmemberdetials_confimrecharge:
			// An empty trimmed input shows a toast; input that is not a number is only logged, and
			// no dialog opens.
			String point = mEtIntegralNum.getText().toString().trim();
			if(StringUtil.isEmpty(point))
				Toast.makeText(this, "请填写积分个数！", Toast.LENGTH_SHORT).show();
			else{
				try {
					// The amount is stored in a field because the dialog callback only carries an
					// int.
					integral = Double.parseDouble(point);
					showRechargeIntegralDialog(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.activity_integralmemberdetials_integraldetials:
			// Opens the points details list for the same member, passed under the "vips" key.
			Bundle inte = new Bundle();
			inte.putParcelable("vips", mVips);
			Intent integraldetials =new Intent();
			integraldetials.setClass(this,IntegralMemberDetialsListActivity.class);
			integraldetials.putExtras(inte);
			startActivity(integraldetials);
			break;
		}
	}

	/**
	 * CallBackCustomClickListener 接口实现
	 */
	@Override
	public void onCustomeDialogConfirm(int type, int status) {
		// type is the value given to newInstance: 0 for a recharge, the list position for an
		// exchange; selectIndex decides which request runs.
		if(selectIndex == REQUEST_RECHARGE)
		    confirmRechargeIntegral(integral);
		else if(selectIndex == REQUEST_EXCHANGE){
			exchangeProduct(type);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	   // Resetting to page 1 makes the response clear the list before the fresh items are added.
	   currentPage = 1;
	   requestIntegralData(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When the last reported page has been reached, a toast is shown and the refresh
		// completion is posted on the view after 1000 ms, which clears the refreshing state the
		// pull started.
		if (currentPage >= pageCount) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            mPullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        } else {
            // currentPage only advances when the response arrives, so repeated pulls before then
            // request the same page.
            requestIntegralData(currentPage + 1);
        }
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity;
	 * MSG_UPDATA_VIPS and every other message fall through without action.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_UPDATA_VIPS:
					break;
					
				default:
					break;
			}
		};
	};
}
