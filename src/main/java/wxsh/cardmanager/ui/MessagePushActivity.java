/*
 * Composes a push message from a title, a body and a set of card-type ids that form the audience.
 * The audience comes from ActiveRangSlectActivity, which is started for a result with the current
 * selection; its returned list replaces cardGroupSelected. Submitting checks title, body and
 * audience in that order, stopping at the first empty one with a toast. It then posts the message
 * behind a progress dialog that both reply callbacks dismiss.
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

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

public class MessagePushActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mLlBack, mTvMsgGroupSelect;
	private EditText mEtTitle, mEtMsgNote;
	private TextView mTvMsgGroup;
	private Button mBtnSubmit;

	/**
	 * Request code that ties the picker launch to its result in onActivityResult.
	 */
	private final int REQUEST_CODE_RANG = 710;

	/**
	 * Chosen card-type ids; the list is handed to the picker as the starting selection and
	 * refilled in place when the picker returns.
	 */
	private ArrayList<String> cardGroupSelected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_push);

		initView();
		initListener();

	}

	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_messagepush_backview);
		mEtTitle = (EditText) findViewById(R.id.activity_messagepush_msgtitle);
		mEtMsgNote = (EditText) findViewById(R.id.activity_messagepush_note);
		mTvMsgGroup = (TextView) findViewById(R.id.activity_messagepush_group);
		mTvMsgGroupSelect = (LinearLayout) findViewById(R.id.activity_messagepush_group_selected);
		mBtnSubmit = (Button) findViewById(R.id.activity_messagepush_submit);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvMsgGroupSelect.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	private void submitMessage() {
		final String msgTitle = mEtTitle.getText().toString().trim();
		if (StringUtil.isEmpty(msgTitle)) {
			Toast.makeText(
					this,
					getResources()
							.getString(R.string.empty_message_title),
					Toast.LENGTH_SHORT).show();
		} else {
			final String msgDesc = mEtMsgNote.getText().toString().trim();
			if (StringUtil.isEmpty(msgDesc)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.empty_message_desc),
						Toast.LENGTH_SHORT).show();
			} else {
				// An audience is required; without at least one id the request is never built.
				if (CollectionUtil.isEmpty(cardGroupSelected)) {
					Toast.makeText(
							MessagePushActivity.this,
							getResources().getString(
									R.string.empty_message_rang),
							Toast.LENGTH_SHORT).show();
				} else {
					AjaxParams ajParams = new AjaxParams();
					ajParams.put("token", AppVarManager.getInstance()
							.getToken());
					ajParams.put("title", msgTitle);
					ajParams.put("content", msgDesc);
					ajParams.put("store_id", String.valueOf(AppVarManager
							.getInstance().getmStaff().getStore_id()));

					// Joins the ids with commas and then drops the trailing one: ["3","7"] builds
					// "3,7," and sends "3,7". The check above guarantees at least one id, so the
					// substring length is never negative.
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < cardGroupSelected.size(); i++) {
						sb.append(cardGroupSelected.get(i)).append(",");
					}

					ajParams.put("cardtype_ids", sb.substring(0, sb.length() - 1));
					ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));

					// The dialog is shown just before the post and is closed in both callbacks, so
					// every reply path dismisses it.
					showProgressDiag(getResources().getString(
							R.string.progress_submit));
					Http.getInstance(this).postData(
							RequestBuilder.getInstance().getAddPushMessage(),
							ajParams,
							new RequestListener.OnResponseListener<String>() {

								@Override
								public void responseSuccess(String response) {
									// Dismissed before parsing so the dialog closes even if
									// parsing throws.
									cancelProgressDiag();
									try {

										BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
										}.getType());
										// Only errorCode 0 closes the screen and shows the success
										// toast; any other reply leaves the form filled and
										// editable.
										if (mBaseEntity != null
												&& mBaseEntity
														.getErrorCode() == 0) {
											finish();
											Toast.makeText(
													MessagePushActivity.this,
													getResources()
															.getString(
																	R.string.sucess_submit),
													Toast.LENGTH_SHORT).show();
										}

									} catch (Exception e) {
										// A parse failure shows the error prompt followed by the
										// exception message.
										Toast.makeText(
												MessagePushActivity.this,
												getResources()
														.getString(
																R.string.error_prompt)
														+ e.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void responseError(String response) {
									cancelProgressDiag();
									Toast.makeText(
											MessagePushActivity.this,
											response,
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, so the current selection stays as it was.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_RANG:
				ArrayList<String> cardIds = data.getExtras().getStringArrayList(
						"array_list");
				// The label shows how many ids came back. The list is cleared before adding, so
				// the returned set replaces the old one rather than merging with it.
				mTvMsgGroup.setText("已选择" + cardIds.size() + "种卡类");
				cardGroupSelected.clear();
				cardGroupSelected.addAll(cardIds);

				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_messagepush_backview:
			finish();
			break;
		case R.id.activity_messagepush_group_selected:
			// The current selection goes out under "array_list", the same key read back in
			// onActivityResult.
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("array_list", cardGroupSelected);
			Intent selected = new Intent();
			selected.setClass(this, ActiveRangSlectActivity.class);
			selected.putExtras(bundle);
			startActivityForResult(selected, REQUEST_CODE_RANG);
			break;
		case R.id.activity_messagepush_submit:
			// Validation and sending both happen in submitMessage; nothing is sent if any field is
			// empty.
			submitMessage();
			break;
		}

	}

}
