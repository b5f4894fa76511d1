package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NumMsg;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.IntegralExchangeFragment;
import wxsh.cardmanager.ui.fragment.updata.IntegralProductFragment;

/**
 * 类说明 积分首页（积分中心）
 */
public class IntegralManagerActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private LinearLayout mLlBack;
	private ImageView mIvMsgIcon;
	private Button mBtnMessage;
	private RadioGroup mRgTabs;
	
	private IntegralProductFragment mIntegralProductFragment;
	private IntegralExchangeFragment mIntegralExchangeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmanager);

		initView();
		initListener();

		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_integralmanager_backview);
		mIvMsgIcon = (ImageView) findViewById(R.id.activity_integralmanager_messagesicon);
		mBtnMessage = (Button) findViewById(R.id.activity_integralmanager_messages);
		mRgTabs = (RadioGroup) findViewById(R.id.activity_integralmanager_tab);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnMessage.setOnClickListener(this);
		mRgTabs.setOnCheckedChangeListener(this);
	}

	private void initData() {
		// Checking the first tab triggers onCheckedChanged, which creates and adds the product
		// fragment; without this call the content area starts empty.
		mRgTabs.check(R.id.activity_integralmanager_integralproduct);
	}
	
	private void initMessages(String type){
		// The request is sent on every resume, so returning from the message screen re-reads the
		// count. A failed or unparsable response leaves the icon as it was.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getMessgaeNum(type), new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<NumMsg> mDataEntity = new Gson().fromJson(response, 
							new TypeToken<DataEntity<NumMsg>>(){}.getType());
					
					// The icon changes only on a response whose error code is 0 and whose data is
					// non-null; any other result keeps the previous visibility.
					if(mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null){
						NumMsg mNumMsg = mDataEntity.getData();
						initMessageShow(mNumMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void responseError(String message) {
				
			}
		});
	}
	
	private void initMessageShow(NumMsg mNumMsg){
		// The badge shows only when the unconfirmed count is non-zero; a null result or zero hides
		// it.
		if(mNumMsg == null)
			mIvMsgIcon.setVisibility(View.GONE);
		else if(mNumMsg.getUnConfirmCount() == 0)
			mIvMsgIcon.setVisibility(View.GONE);
		else
		    mIvMsgIcon.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取积分变更提醒通知数量（009）
		initMessages("009");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integralmanager_backview:
			finish();
			break;
		case R.id.activity_integralmanager_messages:
			Intent intent = new Intent(this, IntegralMessageActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab switch builds one transaction that hides every fragment created so far, then
		// shows or adds only the selected one. Fragments are kept instead of replaced, so their
		// state survives switching.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in,
				R.anim.right_to_left_out,R.anim.left_to_right_in, R.anim.left_to_right_out);
		if (mIntegralProductFragment != null)
			fragmentTransaction.hide(mIntegralProductFragment);
		if (mIntegralExchangeFragment != null)
			fragmentTransaction.hide(mIntegralExchangeFragment);

		switch (checkedId) {
		case R.id.activity_integralmanager_integralproduct:
			if (mIntegralProductFragment != null){
				fragmentTransaction.show(mIntegralProductFragment);
				// Only the product tab is refreshed when shown again; the exchange tab redisplays
				// as it was left.
				mIntegralProductFragment.onRefresh();
			}
			else {
				// Fragments are created lazily on first selection, so a tab never opened is never
				// added.
				mIntegralProductFragment = new IntegralProductFragment();
				fragmentTransaction.add(R.id.activity_integralmanager_contentView,
						mIntegralProductFragment);
			}
			break;
		case R.id.activity_integralmanager_integralrechange:
			if (mIntegralExchangeFragment != null)
				fragmentTransaction.show(mIntegralExchangeFragment);
			else {
				mIntegralExchangeFragment = new IntegralExchangeFragment();
				fragmentTransaction.add(R.id.activity_integralmanager_contentView,
						mIntegralExchangeFragment);
			}
			break;
		}
		// The commit is skipped once the fragment manager is destroyed. Allowing state loss lets a
		// switch that arrives after state is saved still commit.
		if (!this.getSupportFragmentManager().isDestroyed()) { 
    	    fragmentTransaction.commitAllowingStateLoss();
    	}
	}

}
