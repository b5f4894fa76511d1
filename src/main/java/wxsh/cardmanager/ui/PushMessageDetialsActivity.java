/*
 * Shows the title and description of the push stored in AppVarManager's bind info. The back button
 * starts MainActivity first when ActivityStack reports fewer than one activity, then finishes this
 * screen.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;

/**
*@Description 消息点击详情页面
*/
public class PushMessageDetialsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLlBack;
	private TextView mTvTitle, mTvDesc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushmessagedetials);
		initView();
		initData();
	}
	
	/**
	 * @Description: 初始化控件
	 */
	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_pushmessagedetials_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_pushmessagedetials_title);
		mTvDesc = (TextView) findViewById(R.id.activity_pushmessagedetials_desc);
		
		mLlBack.setOnClickListener(this);
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initData() {
		// Requires AppVarManager's bind info to be set before this screen opens.
		mTvTitle.setText(AppVarManager.getInstance().getmBindInfo().getTitle());
		mTvDesc.setText(AppVarManager.getInstance().getmBindInfo().getDescription());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_pushmessagedetials_backview:
			// With an empty stack, MainActivity is started before finish so the user lands on the
			// main screen.
			if(ActivityStack.getInstance().size()<1){
				Intent mIntent = new Intent();
	    		mIntent.setClass(this, MainActivity.class);
	    		startActivity(mIntent);
			}
			finish();
			break;
		}
	}
	
}
