/*
 * Hub screen for three message categories: tapping a row opens the push list, the user feedback
 * screen or the announcements screen. Each onResume asks the server for message counts for the
 * logged-in staff member's store. The feedback badge is then updated from the parsed reply and
 * hidden when the count is zero.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NumMsg;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBack, mLlPushMsg, mLlFeedBackMsg, mLlSysMsg;
	private TextView mTvPushNum, mTvFeedBackNum, mTvSysNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		initView();
		initListener();

	}

	public void initView() {
		mLlBack = (LinearLayout) this
				.findViewById(R.id.activity_message_backview);

		mLlPushMsg = (LinearLayout) this
				.findViewById(R.id.activity_message_pushmsg);
		mTvPushNum = (TextView) this
				.findViewById(R.id.activity_message_pushmsgnum);

		mLlFeedBackMsg = (LinearLayout) this
				.findViewById(R.id.activity_message_pushfeedback);
		mTvFeedBackNum = (TextView) this
				.findViewById(R.id.activity_message_pushfeedbacknum);

		mLlSysMsg = (LinearLayout) this
				.findViewById(R.id.activity_message_pushsys);
		mTvSysNum = (TextView) this
				.findViewById(R.id.activity_message_pushsysnum);

	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlPushMsg.setOnClickListener(this);
		mLlFeedBackMsg.setOnClickListener(this);
		mLlSysMsg.setOnClickListener(this);
	}

	/**
	 * Sends a GET for the current staff's store id; the reply is parsed as DataEntity<NumMsg> and
	 * used only when it is non-null, has errorCode 0 and carries data.
	 */
	private void requestMessageNum() {
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getFeedbackMessageNum(
						AppVarManager.getInstance().getmStaff().getStore_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<NumMsg> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<NumMsg>>() {
											}.getType());

							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// 反馈消息数
								if (mDataEntity.getData().getFeedBackUnRpCount() == 0) {
									// A count of 0 hides the badge; a count of 3 makes it visible
									// with the text "3".
									mTvFeedBackNum.setVisibility(View.GONE);
								} else {
									mTvFeedBackNum.setVisibility(View.VISIBLE);
									mTvFeedBackNum.setText(String
											.valueOf(mDataEntity.getData()
													.getFeedBackUnRpCount()));
								}
							}
						} catch (Exception e) {
							// Parse failures are logged and shown as the error prompt followed by
							// the exception message.
							e.printStackTrace();
							Toast.makeText(
									MessageActivity.this,
									getResources().getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						// Request errors show the server's text as is and leave the badge in its
						// previous state.
						Toast.makeText(MessageActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refreshes the badge each time the user returns
		// from one of the opened screens, for example after answering feedback.
		requestMessageNum();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through with no action.
		switch (v.getId()) {
		case R.id.activity_message_backview:
			finish();
			break;
		case R.id.activity_message_pushmsg:
			startActivity(new Intent(this, MessagePushListActivity.class));
			break;
		case R.id.activity_message_pushfeedback:
			startActivity(new Intent(this, UserFeedBackActivity.class));
			break;
		case R.id.activity_message_pushsys:
			startActivity(new Intent(this, AnnouncementActivity.class));
			break;
		}

	}

}
