package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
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
import wxsh.cardmanager.ui.fragment.updata.BaseFragment;
import wxsh.cardmanager.ui.fragment.updata.MemberFragment;
import wxsh.cardmanager.ui.fragment.updata.NonMembeFragment;

/**
 * 结账列表，会员/非会员
 */
public class CheckOutListActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	/** 返回 */
	private LinearLayout mLlBack;

	/** 单选组 */
	private RadioGroup mRgGroup;
	
	private MemberFragment mMembeFragment;
	private NonMembeFragment mNonMembeFragment;
	private BaseFragment mCurrentFragment;
	private static final String TAG_MEMBER = "fragment_member";
	private static final String TAG_NONMEMBER = "fragment_nonmember";
	
	/** 消息图标 */
	private ImageView mIvMsgIcon;
	
	/** 消息 */
	private Button mBtnMessage;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutlist);
		initView();
		initListener();
		initDatas();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_checkoutlist_backview);
		mRgGroup = (RadioGroup) findViewById(R.id.activity_checkoutlist_radiogroup);
		mIvMsgIcon = (ImageView) findViewById(R.id.activity_checkoutlist_messagesicon);
		mBtnMessage = (Button) findViewById(R.id.activity_checkoutlist_messages);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnMessage.setOnClickListener(this);
		mRgGroup.setOnCheckedChangeListener(this);
	}

	private void initDatas() {
		//默认显示会员
		mRgGroup.check(R.id.activity_checkoutlist_member);
	}

	
	/**请求消息数量*/
	private void initMessages(String type){
		//请求列表
		Http.getInstance(CheckOutListActivity.this).getData(RequestBuilder.getInstance().getMessgaeNum(type),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {

						try {
							DataEntity<NumMsg> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<NumMsg>>(){}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData()!=null) {
								NumMsg mNumMsg = mDataEntity.getData();
								initMessageShow(mNumMsg);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseError(String response) {
					}
				});
	}
	
	/**显示消息图标*/
	private void initMessageShow(NumMsg mNumMsg){
		if(mNumMsg==null){
			mIvMsgIcon.setVisibility(View.GONE);
		}else{
			int unConfirmCount = mNumMsg.getUnConfirmCount(); 
			int overTimeCount = mNumMsg.getOverTimeCount();

			if(unConfirmCount+overTimeCount==0){
				mIvMsgIcon.setVisibility(View.GONE);
			}else{
				mIvMsgIcon.setVisibility(View.VISIBLE);
			}

		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		initMessages("005");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.activity_checkoutlist_backview:
			finish();
			break;
		case R.id.activity_checkoutlist_messages:
			startActivity(new Intent(this, CheckOutMessageActivity.class));
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if(mCurrentFragment != null){
			fragmentTransaction.hide(mCurrentFragment);
		}else{
			// Fragments restored by the fragment manager are reused and hidden until selected.
			mMembeFragment = (MemberFragment) getSupportFragmentManager().findFragmentByTag(TAG_MEMBER);
			mNonMembeFragment = (NonMembeFragment) getSupportFragmentManager().findFragmentByTag(TAG_NONMEMBER);
			if(mMembeFragment!=null){
				fragmentTransaction.hide(mMembeFragment);
			}
			if(mNonMembeFragment!=null){
				fragmentTransaction.hide(mNonMembeFragment);
			}
		}
		switch (checkedId) {
		//会员
		case R.id.activity_checkoutlist_member:
			if(mMembeFragment!=null){
				fragmentTransaction.show(mMembeFragment);
			}else{
				mMembeFragment = new MemberFragment();
				fragmentTransaction.add(R.id.activity_checkoutlist_contentview, mMembeFragment, TAG_MEMBER);
			}
			mCurrentFragment = mMembeFragment;
			break;
		//非会员
		case R.id.activity_checkoutlist_nonmember:
			if(mNonMembeFragment!=null){
				fragmentTransaction.show(mNonMembeFragment);
			}else{
				mNonMembeFragment = new NonMembeFragment();
				fragmentTransaction.add(R.id.activity_checkoutlist_contentview, mNonMembeFragment, TAG_NONMEMBER);
			}
			mCurrentFragment = mNonMembeFragment;
			break;
		}
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		return ret;
	}
}
