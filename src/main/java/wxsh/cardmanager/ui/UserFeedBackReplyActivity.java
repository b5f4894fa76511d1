/*
 * Lets staff answer one feedback entry. It shows the entry's time, text and picture, and takes a
 * reply that is typed by hand or picked from a list of stock phrases. The entry comes from the
 * launching intent. The phrase button starts NormalPhraseActivity for a result, and
 * onActivityResult copies the chosen phrase into the input. Pressing reply checks the text and
 * posts it with the session token and the current staff member's store and id, then closes the
 * screen when the server answers with error code zero.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.FeedBacks;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.MyImageView;

/**
 * 用户意见回复
 * 
 */

public class UserFeedBackReplyActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * This request code ties the phrase picker's result back to onActivityResult.
	 */
	private static final int REQUEST_RESULT = 100;

	private LinearLayout mLlBack;
	private TextView mTvUserTime;
	private TextView mTvUserDesc;
	private MyImageView mIvUserImg;

	private EditText mEtReplymsg;
	private Button mBtnNormal;
	private Button mBtnReply;

	/**
	 * This is the entry being answered; its id is sent along with the reply.
	 */
	private FeedBacks mFeedBacks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback_reply);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mFeedBacks = mBundle.getParcelable("feedback");
		}

		initView();
		initListener();
		initDatas();
	}

	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_userfeedback_reply_backview);
		mTvUserTime = (TextView) findViewById(R.id.activity_userfeedback_reply_useraddtime);
		mTvUserDesc = (TextView) findViewById(R.id.activity_userfeedback_reply_userdesc);
		mIvUserImg = (MyImageView) findViewById(R.id.activity_userfeedback_reply_userimg);
		mEtReplymsg = (EditText) findViewById(R.id.activity_userfeedback_reply_replymsg);
		mBtnNormal = (Button) findViewById(R.id.activity_userfeedback_reply_normal);
		mBtnReply = (Button) findViewById(R.id.activity_userfeedback_reply_replybtn);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnNormal.setOnClickListener(this);
		mBtnReply.setOnClickListener(this);
	}

	private void initDatas() {
		if (mFeedBacks != null) {
			String usertime = TimeUtil.intToFromatTime(
					mFeedBacks.getAdd_time(), "yyyy-MM-dd HH:mm");
			mTvUserTime.setText(usertime);
			mTvUserDesc.setText(mFeedBacks.getContent());

			// An entry without a thumb hides the image view. Otherwise loadScreenImage loads the
			// thumb into it.
			if (StringUtil.isEmpty(mFeedBacks.getThumb())) {
				mIvUserImg.setVisibility(View.GONE);
			} else {
				mIvUserImg.setVisibility(View.VISIBLE);
				mIvUserImg.loadScreenImage(mFeedBacks.getThumb());
			}
		}
	}

	/**
	 * 
	 * replayFeedback(回复反馈)
	 * 
	 */
	private void replayFeedback() {
		// Because of trimming, input made only of spaces counts as empty and is rejected with a
		// toast, and no request is sent.
		String replyMsg = mEtReplymsg.getText().toString().trim();
		if (StringUtil.isEmpty(replyMsg)) {
			Toast.makeText(this,
					getResources().getString(R.string.empty_message_replay),
					Toast.LENGTH_SHORT).show();
		} else {
			AjaxParams ajParams = new AjaxParams();
			// All values are sent as strings. store_id and reply_user come from the logged-in
			// staff member held by AppVarManager.
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("id", String.valueOf(mFeedBacks.getId()));
			ajParams.put("store_id", String.valueOf(AppVarManager
					.getInstance().getmStaff().getStore_id()));
			ajParams.put("reply_user", String.valueOf(AppVarManager
					.getInstance().getmStaff().getId()));
			ajParams.put("reply_content", replyMsg);

			// Both callbacks dismiss this dialog before doing anything else.
			showProgressDiag(getResources().getString(R.string.progress_submit));
			Http.getInstance(this).postData(
					RequestBuilder.getInstance().getReplayMessage(), ajParams,
					new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							cancelProgressDiag();
							try {
								Gson gson = new Gson();
								BaseEntity mBaseEntity = gson.fromJson(
										response,
										new TypeToken<BaseEntity>() {
										}.getType());
								// Only error code 0 closes the screen. Any other code, or a null
								// parse result, leaves the screen open with the typed reply still
								// there and no message shown.
								if (mBaseEntity != null
										&& mBaseEntity.getErrorCode() == 0) {
									finish();
								}
							} catch (Exception e) {
								// A response that Gson cannot parse into BaseEntity lands here and
								// is shown as the error prompt with the exception text appended.
								Toast.makeText(
										UserFeedBackReplyActivity.this,
										getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						}

						@Override
						public void responseError(String errorMsg) {
							cancelProgressDiag();
							Toast.makeText(UserFeedBackReplyActivity.this,
									errorMsg, Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle mBundle = null;
		// The result code is not checked: any return from the picker that carries data replaces
		// the typed text with the "normalphrase" extra.
		if (requestCode == REQUEST_RESULT && data != null) {
			mBundle = data.getExtras();
			String normal = mBundle.getString("normalphrase");
			mEtReplymsg.setText(normal);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_userfeedback_reply_backview:
			finish();
			break;
		case R.id.activity_userfeedback_reply_normal:
			Intent normal = new Intent();
			// The picker is started without extras and answers through the REQUEST_RESULT path.
			normal.setClass(this, NormalPhraseActivity.class);
			startActivityForResult(normal, REQUEST_RESULT);
			break;
		case R.id.activity_userfeedback_reply_replybtn:
			replayFeedback();
			break;
		}
	}

}
