/*
 * Shows one feedback entry together with its reply: the message and its time, the reply text and
 * its time, and the picture attached to the entry when there is one. onCreate takes the entry from
 * the launching intent, binds the views, sets the back handler and then fills the views. Without
 * an entry, the views keep whatever the layout gives them.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.FeedBacks;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.MyImageView;

/**
 * 意见反馈回复详情
 * 
 */

public class UserFeedBackDetialsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private LinearLayout mLlBack;
	private TextView mTvFeedContent;
	private TextView mTvFeedTime;

	private MyImageView mIvUserImg;
	private TextView mTvBackContent;
	private TextView mTvBackTime;

	private FeedBacks mFeedBacks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedbackdetials);

		// The entry arrives as a Parcelable under the key "feedback". With no extras, it stays
		// null and initDatas fills nothing.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mFeedBacks = mBundle.getParcelable("feedback");
		}

		initView();
		initListener();
		initDatas();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_userfeedbackdetials_backview);
		mTvFeedContent = (TextView) findViewById(R.id.activity_userfeedbackdetials_feedcontent);
		mTvFeedTime = (TextView) findViewById(R.id.activity_userfeedbackdetials_feedtime);
		mIvUserImg = (MyImageView) findViewById(R.id.activity_userfeedbackdetials_reply_userimg);
		mTvBackContent = (TextView) findViewById(R.id.activity_userfeedbackdetials_backcontent);
		mTvBackTime = (TextView) findViewById(R.id.activity_userfeedbackdetials_backtime);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
	}

	private void initDatas() {
		if (mFeedBacks != null) {

			mTvFeedContent.setText(mFeedBacks.getContent());
			// Both the feedback time and the reply time are rendered with the pattern yyyy-MM-dd
			// HH:mm, which gives minute precision and no seconds.
			mTvFeedTime.setText(TimeUtil.intToFromatTime(
					mFeedBacks.getAdd_time(), "yyyy-MM-dd HH:mm"));
			mTvBackContent.setText(mFeedBacks.getReply_content());
			mTvBackTime.setText(TimeUtil.intToFromatTime(
					mFeedBacks.getReply_time(), "yyyy-MM-dd HH:mm"));
			// When the thumb is empty, the image view is set to GONE so it takes no space.
			// Otherwise it becomes visible and setImage loads the thumb.
			if (StringUtil.isEmpty(mFeedBacks.getThumb())) {
				mIvUserImg.setVisibility(View.GONE);
			} else {
				mIvUserImg.setVisibility(View.VISIBLE);
				mIvUserImg.setImage(mFeedBacks.getThumb());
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
		case R.id.activity_userfeedbackdetials_backview:
			finish();
			break;
		}
	}
}
