/*
 * Shows one deposit message received under the "message" extra and lets the user accept or reject
 * it. Each onResume fetches the details again by the message's bill id. A success, a server error
 * code, a parse failure and a network error all end in initDatas, so the screen is drawn from
 * either the server's copy or the copy from the intent. initDatas hides each optional row whose
 * value is empty and shows either a status badge or the accept and reject buttons, depending on
 * the processed flag. The buttons call dealWithDeposit, which sends the decision and then either
 * finishes the screen or calls logoutApp(false).
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Messages;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MessageAloneEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

public class DepositActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private LinearLayout mLlNameView;
	private TextView mTvName;
	private LinearLayout mLlPhoneView;
	private TextView mTvPhone;
	private LinearLayout mLlCarnoView;
	private View mCarnoLine;
	private TextView mTvCarNo;
	private TextView mTvCardSn;
	private View mCardsnLine;
	private View mRemarkLine;
	private LinearLayout mLlCardsnView;
	private LinearLayout mLlRemarkView;
	private TextView mTvRemark;
	private LinearLayout mLlTimeView;
	private TextView mTvTime;
	private LinearLayout mLlStatusView;
	private ImageView mIvStatusIcon;
	private TextView mTvStatusDesc;
	private LinearLayout mLlBottomView;
	private Button mBtnCancel;
	private Button mBtnAccept;
	
	/**
	 * The message being shown. It is first taken from the intent in onCreate and is replaced by
	 * the server's copy when requestDepositDetials receives one. Its bill id, id and member id
	 * feed both requests.
	 */
	private Messages mMessages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);
		
		// getExtras returns null when the intent carries no extras, and then mMessages keeps its
		// default of null.
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			mMessages = mBundle.getParcelable("message");
		}
		
		// Only views and listeners are set up here. The data request waits for onResume, so the
		// details load again each time the screen returns to the front.
		initView();
		initListener();
	}

	/*****************************************************************
	 * name :initView
	 * 描述：初始化控件
	 *****************************************************************/
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_deposit_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_deposit_title);
		mLlNameView = (LinearLayout) findViewById(R.id.activity_deposit_nameview);
		mTvName = (TextView) findViewById(R.id.activity_deposit_name);
		mLlPhoneView = (LinearLayout) findViewById(R.id.activity_deposit_phoneview);
		mTvPhone = (TextView) findViewById(R.id.activity_deposit_phone);
		mCarnoLine = findViewById(R.id.activity_deposit_carnoline);
		mLlCarnoView = (LinearLayout) findViewById(R.id.activity_deposit_carnoview);
		mTvCarNo = (TextView) findViewById(R.id.activity_deposit_carno);
		mCardsnLine = findViewById(R.id.activity_deposit_cardsnline);
		mLlCardsnView = (LinearLayout) findViewById(R.id.activity_deposit_cardsnview);
		mTvCardSn = (TextView) findViewById(R.id.activity_deposit_cardsn);
		mRemarkLine = findViewById(R.id.activity_deposit_remarkline);
		mLlRemarkView = (LinearLayout) findViewById(R.id.activity_deposit_reamrkview);
		mTvRemark = (TextView) findViewById(R.id.activity_deposit_reamrk);
		mLlTimeView = (LinearLayout) findViewById(R.id.activity_deposit_timeview);
		mTvTime = (TextView) findViewById(R.id.activity_deposit_time);
		mLlStatusView = (LinearLayout) findViewById(R.id.activity_deposit_statusView);
		mIvStatusIcon = (ImageView) findViewById(R.id.activity_deposit_statusIcon);
		mTvStatusDesc = (TextView) findViewById(R.id.activity_deposit_statusDesc);
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_deposit_bottomView);
		mBtnCancel = (Button) findViewById(R.id.activity_deposit_cancel);
		mBtnAccept = (Button) findViewById(R.id.activity_deposit_accept);
	}
	
	/*****************************************************************
	 * name :initListener
	 * 描述：初始化事件
	 *****************************************************************/
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnAccept.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		// The phone number text is clickable as well; onClick turns a tap on it into a call.
		mTvPhone.setOnClickListener(this);
	}
	
	/*****************************************************************
	 * name :requestDepositDetials
	 * 描述：请求充值保证金详情
	 *****************************************************************/
	private void requestDepositDetials(){
		// Asks the server for the current record, keyed by the bill id of the message now held.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getDepositDetials(mMessages.getBill_id()), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String t) {	
				try{
	        		// The reply is wrapped twice: DataEntity carries the error code, and its data
	        		// is a MessageAloneEntity whose message is the record.
	        		DataEntity<MessageAloneEntity<Messages>> mDataEntity = new Gson().fromJson(t, new TypeToken<DataEntity<MessageAloneEntity<Messages>>>(){}.getType());
	        		if(mDataEntity != null && mDataEntity.getErrorCode() == 0){
	        			// Only a non-null message replaces mMessages. An empty payload keeps the
	        			// record already held.
	        			if(mDataEntity.getData() != null && mDataEntity.getData().getMessage() != null){
	        				mMessages = mDataEntity.getData().getMessage();
	        			}
		        		initDatas();
	        		}else {
	        			// A nonzero error code still draws the screen, using the copy that came
	        			// with the intent.
	        			initDatas();
	        		}
	         	}catch (Exception e) {
	         		// A parse failure shows the error prompt followed by the exception text, then
	         		// still draws the record already held.
	         		Toast.makeText(DepositActivity.this, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
	         		initDatas();
	         	}
			}

			@Override
			public void responseError(String errorResult) {
				// A network error also draws the held record before showing the error text.
				initDatas();
				Toast.makeText(DepositActivity.this, errorResult, Toast.LENGTH_SHORT).show();
			}
       	}); 
	}
	
	/*****************************************************************
	 * name :initDatas
	 * 描述：初始化数据
	 *****************************************************************/
	private void initDatas(){
		// With no message, nothing is filled in and the views keep their layout defaults.
		if(mMessages != null){
			mTvTitle.setText(mMessages.getContent());
			// Every optional field follows one rule: empty text hides its row and non-empty text
			// shows and fills it. The car number, card number and memo rows also hide or show
			// their divider line. Each row is set both ways, so a later call after a refresh can
			// show a row that an earlier call hid.
			if(StringUtil.isEmpty(mMessages.getMember_name())){
				mLlNameView.setVisibility(View.GONE);
			}else {
				mLlNameView.setVisibility(View.VISIBLE);
				mTvName.setText(mMessages.getMember_name());
			}
			
			if(StringUtil.isEmpty(mMessages.getMember_phone())){
				mLlPhoneView.setVisibility(View.GONE);
			}else {
				mLlPhoneView.setVisibility(View.VISIBLE);
				mTvPhone.setText(mMessages.getMember_phone());
			}
			
			if(StringUtil.isEmpty(mMessages.getCar_no())){
				mLlCarnoView.setVisibility(View.GONE);
				mCarnoLine.setVisibility(View.GONE);
			}else {
				mLlCarnoView.setVisibility(View.VISIBLE);
				mCarnoLine.setVisibility(View.VISIBLE);
				mTvCarNo.setText(mMessages.getCar_no());
			}
			
			if(StringUtil.isEmpty(mMessages.getCard_no())){
				mLlCardsnView.setVisibility(View.GONE);
				mCardsnLine.setVisibility(View.GONE);
			}else {
				mLlCardsnView.setVisibility(View.VISIBLE);
				mCardsnLine.setVisibility(View.VISIBLE);
				mTvCardSn.setText(mMessages.getCard_no());
			}
			
			if(StringUtil.isEmpty(mMessages.getMemo())){
				mLlRemarkView.setVisibility(View.GONE);
				mRemarkLine.setVisibility(View.GONE);
			}else {
				mLlRemarkView.setVisibility(View.VISIBLE);
				mRemarkLine.setVisibility(View.VISIBLE);
				mTvRemark.setText(mMessages.getMemo());
			}
			
			// An add_time of zero counts as having no time. Any other value is formatted by
			// TimeUtil as year-month-day with a 24-hour clock.
			if(mMessages.getAdd_time() == 0){
				mLlTimeView.setVisibility(View.GONE);
			}else {
				mLlTimeView.setVisibility(View.VISIBLE);
				String mStrTime = TimeUtil.intToFromatTime(mMessages.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
				mTvTime.setText(mStrTime);
			}
			
			// "Y" shows the green selected badge and "C" shows the cancel icon. Both hide the
			// buttons, so a processed deposit cannot be acted on again here. Any other value hides
			// the badge and shows the buttons.
			if(mMessages.getIs_process().equals("Y")){
				mLlBottomView.setVisibility(View.GONE);
				mLlStatusView.setVisibility(View.VISIBLE);
				mIvStatusIcon.setBackgroundResource(R.drawable.btn_radio_green_selected);
				mTvStatusDesc.setText("已接受");
			}else if(mMessages.getIs_process().equals("C")){
				mLlBottomView.setVisibility(View.GONE);
				mLlStatusView.setVisibility(View.VISIBLE);
				mIvStatusIcon.setBackgroundResource(R.drawable.icon_draw_cancel);
				mTvStatusDesc.setText("已拒绝");
			}else {
				mLlStatusView.setVisibility(View.GONE);
				mLlBottomView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/*****************************************************************
	 * name :dealWithDeposit
	 * 描述：处理保证金
	 *****************************************************************/
	public void dealWithDeposit(final boolean isConfirm){	
		// The decision is sent as 1 for accept and 0 for reject, together with the id, member id
		// and bill id of the held record.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getDepositDealWith(
				mMessages.getId(), mMessages.getMember_id(), mMessages.getBill_id(), isConfirm?1:0), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String t) {	
				try{
	        		// Only the error code and error message of the base wrapper are read from this
	        		// reply.
	        		BaseEntity mBaseEntity = new Gson().fromJson(t, new TypeToken<BaseEntity>(){}.getType());
	        		if(mBaseEntity != null && mBaseEntity.getErrorCode() == 0){
	        			Toast.makeText(DepositActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
	        			
	        			// Example: with an ActivityStack size of 2 the screen finishes and the
	        			// activity below it comes back. With a size of 1, logoutApp(false) is
	        			// called instead.
	        			if(ActivityStack.getInstance().size() > 1){
	        				finish();
	        			}else{
	        				logoutApp(false);
	        			}
	        		}else {
	        			// A null parse result shows the generic error prompt. Otherwise the
	        			// server's own error message is shown.
	        			Toast.makeText(DepositActivity.this, (mBaseEntity == null ? getResources().getString(R.string.error_prompt) : mBaseEntity.getErrorMessage()), Toast.LENGTH_SHORT).show();
	        		}
	         	}catch (Exception e) {
	         		// A parse failure here only prints the stack trace. No toast is shown and the
	         		// screen stays open.
	         		e.printStackTrace();
	         	}
			}

			@Override
			public void responseError(String errorResult) {
				Toast.makeText(DepositActivity.this, errorResult, Toast.LENGTH_SHORT).show();
			}
       	}); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first start after onCreate, so every visit to the foreground
		// redraws the badge and buttons from the latest server state.
		requestDepositDetials();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_deposit_backview:
			//返回到上一界面
			finish();
			break;
		case R.id.activity_deposit_phone:
			//拨打电话
			if(!StringUtil.isEmpty(mMessages.getMember_phone())){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mMessages.getMember_phone()));
    	        startActivity(intent);
			}
			break;
		case R.id.activity_deposit_cancel:
			// Cancel sends a rejection (0) and accept sends a confirmation (1).
			dealWithDeposit(false);
			break;
		case R.id.activity_deposit_accept:
			dealWithDeposit(true);
			break;
		default:
			break;
		}
	}
	
}
