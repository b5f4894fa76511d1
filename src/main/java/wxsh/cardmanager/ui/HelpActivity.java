/*
 * Shows one help entry handed over in the launching intent's extras under the "normalphrase" key,
 * binding its title, content and optional image to the layout. Tapping the back view closes the
 * screen.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NormalQuestion;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.MyImageView;

/**
 * 常见帮助内容页
 */

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLlBack;
	private TextView mTvTitle; //标题
	private TextView mTvContent; //内容
	private MyImageView mIvImg; //图片
	private NormalQuestion mNormalQuestion; //帮助内容实体类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the caller sent no extras or used a different key, mNormalQuestion stays null and
			// initDatas leaves the views as the layout defines them.
			mNormalQuestion = bundle.getParcelable("normalphrase");
		}
		// Views must be looked up before the listener and data steps, which dereference them.
		initView();
		initListener();
		initDatas();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_help_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_help_title);
		mTvContent = (TextView) findViewById(R.id.activity_help_content);
		mIvImg = (MyImageView) findViewById(R.id.activity_help_image);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
	}

	private void initDatas() {
		if (mNormalQuestion != null) {
			mTvTitle.setText(mNormalQuestion.getTitle());
			mTvContent.setText(mNormalQuestion.getContent());
			// With no thumb the image uses GONE rather than INVISIBLE, so it takes up no space.
			if (StringUtil.isEmpty(mNormalQuestion.getThumb())) {
				mIvImg.setVisibility(View.GONE);
			} else {
				mIvImg.setVisibility(View.VISIBLE);
				mIvImg.loadScreenImage(mNormalQuestion.getThumb());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back view has a listener, so other ids are never expected here.
		case R.id.activity_help_backview:
			finish();
			break;
		}

	}
}
