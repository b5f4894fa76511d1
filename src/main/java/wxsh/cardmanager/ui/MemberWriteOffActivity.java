/*
 * Lets staff write off part or all of a member's pending amount. onCreate reads the member and the
 * pending amount from the launching intent's extras, shows that amount, and wires the back and
 * confirm views. Confirm runs initWriteOffMoney, which checks the typed amount against the pending
 * one and posts it with the store, member, memo and staff ids. A reply whose errorCode is 0 shows
 * a success toast and closes the screen.
 */
package wxsh.cardmanager.ui;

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
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;

public class MemberWriteOffActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mLlBack;
	private TextView mTvWaitMoney;
	private EditText mEtMoney, mEtRemark;
	private Vips mVips;
	private Button mBtnConfim;
	/**
	 * Pending amount taken from the "money" extra; it is the upper bound for a valid entry and
	 * nothing in this class changes it after onCreate.
	 */
	private double writeoff_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberwriteoff);

		// Without extras, mVips stays null and writeoff_money stays 0. A confirm then fails at
		// mVips.getId() inside initWriteOffMoney, and the outer catch prints it and shows an error toast.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mVips = (Vips) bundle.getParcelable("vips");
			if (bundle.containsKey("money"))
				writeoff_money = bundle.getDouble("money");
			else
				writeoff_money = 0;
		}

		initView();
		initListener();
		initDatas();
	}

	public void initView() {
		mLlBack = (LinearLayout) this
				.findViewById(R.id.activity_memberwriteoff_backview);
		mTvWaitMoney = (TextView) this
				.findViewById(R.id.activity_memberwriteoff_waitmoney);
		mEtMoney = (EditText) this
				.findViewById(R.id.activity_memberwriteoff_money);
		mEtRemark = (EditText) this
				.findViewById(R.id.activity_memberwriteoff_remark);
		mBtnConfim = (Button) this
				.findViewById(R.id.activity_memberwriteoff_confirm);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnConfim.setOnClickListener(this);
	}

	private void initDatas() {
		// The pending double is formatted into the text_wait_writeoff_money resource, so that
		// string's placeholder must accept a double, such as %s or a float conversion; an integer
		// conversion would throw here.
		mTvWaitMoney.setText(String.format(
				getResources().getString(R.string.text_wait_writeoff_money),
				writeoff_money));
	}

	private void initWriteOffMoney() {
		try {
			// The text is trimmed first, so surrounding spaces never reach the checks or the
			// request.
			final String money = mEtMoney.getText().toString().trim();
			if (StringUtil.isEmpty(money)) {
				Toast.makeText(this,
						getResources().getString(R.string.empty_money),
						Toast.LENGTH_SHORT).show();
			} else {
				// Amounts equal to the pending amount pass; zero and negative values are rejected.
				// Text that is not a number throws NumberFormatException here. The outer catch
				// handles it with an error toast.
				if (Double.parseDouble(money) <= 0
						|| writeoff_money < Double.parseDouble(money)) {
					// With a pending amount of 50, entering 50.01 or 0 lands here, while 12.5 goes
					// on to the request.
					Toast.makeText(this,
							getResources().getString(
									R.string.error_writeoff_money),
							Toast.LENGTH_SHORT).show();
				} else {
					AjaxParams ajParams = new AjaxParams();
					ajParams.put("store_id", String.valueOf(AppVarManager
							.getInstance().getmStaff().getStore_id()));
					ajParams.put("vip_id", String.valueOf(mVips.getId()));
					// The trimmed text is sent, not the parsed double, so "12.50" goes out exactly
					// as typed.
					ajParams.put("money", money);
					ajParams.put("memo", mEtRemark.getText().toString().trim());
					ajParams.put("staff_id", String.valueOf(AppVarManager
							.getInstance().getmStaff().getId()));

					Http.getInstance(this).postData(
							RequestBuilder.getInstance()
									.getMemberWriteoffMoney(),
							ajParams,
							new RequestListener.OnResponseListener<String>() {

								@Override
								public void responseSuccess(String response) {
									try {
										BaseEntity mBaseEntity = new Gson()
												.fromJson(
														response,
														new TypeToken<BaseEntity>() {
														}.getType());

										// Only a non-null entity with errorCode 0 counts as
										// success; any other reply leaves the screen open and
										// shows nothing.
										if (mBaseEntity != null
												&& mBaseEntity.getErrorCode() == 0) {
											// The success message formats the typed amount string,
											// not a value from the reply.
											Toast.makeText(
													mContext,
													String.format(
															getResources()
																	.getString(
																			R.string.sucess_writeoff),
															money),
													Toast.LENGTH_SHORT).show();
											finish();
										}
									} catch (Exception e) {
										// A parse failure of the reply shows the error prompt
										// followed by the exception message.
										Toast.makeText(
												mContext,
												mContext.getResources()
														.getString(
																R.string.error_prompt)
														+ e.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void responseError(String response) {
									// The server's error text is shown unchanged as the toast.
									Toast.makeText(mContext, response,
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,
					getResources().getString(R.string.error_prompt)
							+ e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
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
		// Back closes the screen without sending anything; confirm validates and submits; other
		// ids do nothing.
		switch (v.getId()) {
		case R.id.activity_memberwriteoff_backview:
			finish();
			break;
		case R.id.activity_memberwriteoff_confirm:
			initWriteOffMoney();
			break;
		default:
			break;
		}

	}

}
