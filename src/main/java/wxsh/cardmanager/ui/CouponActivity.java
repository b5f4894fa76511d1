/*
 * Coupon screen with two tabs that switch one container between a published-coupon fragment and an
 * unpublished-coupon fragment, plus back and add buttons. initData checks the publish tab, which
 * fires onCheckedChanged and builds the first fragment. Each tab change hides both fragments, then
 * shows or adds the chosen one. Fragments are looked up by the tags "publish" and "nopublish", so
 * instances restored by the fragment manager are reused rather than added twice.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.NoPublishCouponFragment;
import wxsh.cardmanager.ui.fragment.updata.PublishCouponFragment;

public class CouponActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private LinearLayout mLlBack;
	private Button mBtnAdd;
	private RadioGroup mRgTabs;
	private PublishCouponFragment mPublishCouponFragment;
	private NoPublishCouponFragment mNoPublishCouponFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initView();
		initListener();
		initData();
	}

	public void initView(){
		mLlBack=(LinearLayout) findViewById(R.id.activity_coupon_backview);
		mBtnAdd=(Button) findViewById(R.id.activity_coupon_add);
		mRgTabs=(RadioGroup) findViewById(R.id.activity_coupon_tab);
	}
	
	private void initListener(){
		mLlBack.setOnClickListener(this);
		mRgTabs.setOnCheckedChangeListener(this);
		mBtnAdd.setOnClickListener(this);
	}
	
	private void initData(){
		// The listener is already attached by initListener, so this check triggers
		// onCheckedChanged; if the two calls ran in the other order, the content area would start
		// empty.
		mRgTabs.check(R.id.activity_coupon_publish);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_coupon_backview:
			finish();
			break;
		case R.id.activity_coupon_add:
			// Last case, so the missing break lets nothing fall through.
			startActivity(new Intent(this, CouponAddEditActivity.class));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The four animations are enter, exit, pop enter and pop exit.
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in,R.anim.right_to_left_out,R.anim.left_to_right_in,R.anim.left_to_right_out);//设定切换动画
		if(mPublishCouponFragment==null){
			// After recreation the field is null while the manager still holds the fragment, so it
			// is recovered by the tag it was added under.
			mPublishCouponFragment=(PublishCouponFragment) getSupportFragmentManager().findFragmentByTag("publish");
		}
		if(mNoPublishCouponFragment==null){
			mNoPublishCouponFragment=(NoPublishCouponFragment) getSupportFragmentManager().findFragmentByTag("nopublish");
		}
		// Hiding both first leaves only the fragment shown or added below visible.
		if(mPublishCouponFragment!=null){
			fragmentTransaction.hide(mPublishCouponFragment);
		}
		if(mNoPublishCouponFragment!=null){
			fragmentTransaction.hide(mNoPublishCouponFragment);
		}
		switch (checkedId) {
		case R.id.activity_coupon_publish:
			if(mPublishCouponFragment!=null){
				fragmentTransaction.show(mPublishCouponFragment);
			}else{
				mPublishCouponFragment=new PublishCouponFragment();
				// The tag here must match the findFragmentByTag lookup above.
				fragmentTransaction.add(R.id.activity_coupon_contentview, mPublishCouponFragment, "publish");
			}
			break;
		case R.id.activity_coupon_nopublish:
			if(mNoPublishCouponFragment!=null){
				fragmentTransaction.show(mNoPublishCouponFragment);
			}else{
				mNoPublishCouponFragment=new NoPublishCouponFragment();
				fragmentTransaction.add(R.id.activity_coupon_contentview, mNoPublishCouponFragment, "nopublish");
			}
			break;
		}
		// A destroyed manager cannot commit. commitAllowingStateLoss also avoids an exception when
		// the tab changes after state has been saved.
		if(!getSupportFragmentManager().isDestroyed()){
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
