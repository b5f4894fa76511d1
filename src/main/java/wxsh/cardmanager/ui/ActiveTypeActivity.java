/*
 * Shows six square tiles for the kinds of marketing activity and opens the list screen for the
 * chosen kind. Each tile click maps to a type code, which is sent as "active_type" to
 * ActiveTypeListActivity; the back view closes the screen.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;

public class ActiveTypeActivity extends BaseActivity implements View.OnClickListener {
	// 顶部View
	private LinearLayout mLlBack;
	private RelativeLayout mItemSignup, mItemTurntable, mItemVote, mItemRedbag, mItemCanvass, mItemArticle;

	// 数据业务和其他Util
	private String type = "001"; 
	private LinearLayout.LayoutParams ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activetype);
		initView();
		initListener();
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_activetype_backview);
		mItemSignup = (RelativeLayout) findViewById(R.id.activity_activetype_signup);
		mItemTurntable = (RelativeLayout) findViewById(R.id.activity_activetype_turntable);
		mItemVote = (RelativeLayout) findViewById(R.id.activity_activetype_vote);
		mItemRedbag = (RelativeLayout) findViewById(R.id.activity_activetype_redbag);
		mItemCanvass = (RelativeLayout) findViewById(R.id.activity_activetype_canvass);
		mItemArticle = (RelativeLayout) findViewById(R.id.activity_activetype_article);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mItemSignup.setOnClickListener(this);
		mItemTurntable.setOnClickListener(this);
		mItemVote.setOnClickListener(this);
		mItemRedbag.setOnClickListener(this);
		mItemCanvass.setOnClickListener(this);
		mItemArticle.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initLayoutParas(); // 初始化LayoutParas
	}

	// 初始化LayoutParas
	private void initLayoutParas() {
		// Tiles are centered squares a third of the screen width, e.g. 1080 px gives 360 by 360;
		// the same LayoutParams object is shared by all six tiles.
		ll = new LinearLayout.LayoutParams(AppVarManager.getInstance().getScreenWidth() / 3, AppVarManager.getInstance().getScreenWidth() / 3);
		ll.gravity = Gravity.CENTER;
		mItemSignup.setLayoutParams(ll);
		mItemTurntable.setLayoutParams(ll);
		mItemVote.setLayoutParams(ll);
		mItemRedbag.setLayoutParams(ll);
		mItemCanvass.setLayoutParams(ll);
		mItemArticle.setLayoutParams(ll);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The back view is matched by reference, so the switch sees only tile clicks.
		if (v == mLlBack) {
			finish();
		} else {
			switch (v.getId()) {
			// Codes line up with the types ActiveResultActivity switches on: redbag 001, turntable
			// 002, article 003, vote 004, signup 005, canvass 006.
			case R.id.activity_activetype_redbag:
				type = "001";
				break;
			case R.id.activity_activetype_turntable:
				type = "002";
				break;
			case R.id.activity_activetype_article:
				type = "003";
				break;
			case R.id.activity_activetype_vote:
				type = "004";
				break;
			case R.id.activity_activetype_canvass:
				type = "006";
				break;
			case R.id.activity_activetype_signup:
				type = "005";
				break;
			default:
				break;
			}
			// This screen is not finished, so it stays on the back stack and returning from the
			// list shows the tiles again.
			Bundle bundle = new Bundle();
			bundle.putString("active_type", type);
			Intent intent = new Intent();
			intent.setClass(this, ActiveTypeListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
