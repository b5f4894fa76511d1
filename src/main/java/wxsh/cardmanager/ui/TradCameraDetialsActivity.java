/*
 * Shows one photo-based trade record that arrives in the intent under "tradphoto", and lets staff
 * confirm it, cancel it or resend its message. On every resume the record is fetched again by its
 * id and replaces the held TradePhoto when the server returns one; initDatas then draws it.
 * mTradePhoto is the shared state that the render, click and network callbacks all read. Confirm
 * and cancel post a status change and redraw locally, while a resend reloads from the server.
 * Tapping a grid image opens ImageActivity on that image.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.TradePhoto;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TradPhotoAloneEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.TradCameraGridAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.MyGridView;

/**
 * 拍照详情
 */
public class TradCameraDetialsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout mLlBack;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private TextView mTvMember;
	private TextView mTvDeposit;
	private MyGridView mGvImg;
	private TextView mTvStatus;
	private TextView mTvTime;
	private TextView mTvTradOpertor;
	private TextView mTvBill;
	private TextView mTvTradDesc;
	private LinearLayout mLlBottomView;
	/**
	 * Built once on the first render that has images; later renders hand it the new list through
	 * setDatas instead of replacing it.
	 */
	private TradCameraGridAdapter mTradCameraGridAdapter;
	/**
	 * Starts as the record from the intent and is swapped for the server copy after a successful
	 * fetch; most handlers dereference it without a null check.
	 */
	private TradePhoto mTradePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradcameradetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras this stays null, and requestTradDatas in onResume would then
			// dereference it, so callers must put the record in the intent.
			mTradePhoto = bundle.getParcelable("tradphoto");
		}
		initView();
		initListener();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_tradcameradetials_backview);
		mTvMember = (TextView) findViewById(R.id.activity_tradcameradetials_member);
		mBtnConfirm = (Button) findViewById(R.id.activity_tradcameradetials_confirm);
		mBtnCancel = (Button) findViewById(R.id.activity_tradcameradetials_cancel);
		mTvDeposit = (TextView) findViewById(R.id.activity_tradcameradetials_desposit);
		mTvStatus = (TextView) findViewById(R.id.activity_tradcameradetials_status);
		mTvTime = (TextView) findViewById(R.id.activity_tradcameradetials_time);
		mTvTradOpertor = (TextView) findViewById(R.id.activity_tradcameradetials_people);
		mTvBill = (TextView) findViewById(R.id.activity_tradcameradetials_bill);
		mTvTradDesc = (TextView) findViewById(R.id.activity_tradcameradetials_content);
		mGvImg = (MyGridView) findViewById(R.id.activity_tradcameradetials_gridview);
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_tradcameradetials_bottomview);
	}

	/**
	 * 增加监听
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mGvImg.setOnItemClickListener(this);
		mTvMember.setOnClickListener(this);
	}

	/**
	 * 请求交易详情数据
	 */
	private void requestTradDatas() {
		// The dialog is closed in every callback path before or after the view is redrawn.
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getTradCameraAloneData(
						mTradePhoto.getTradephoto_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							// The TypeToken keeps the nested generic types, which a plain class
							// literal would lose to erasure, so Gson can build the TradePhoto
							// inside the wrapper.
							DataEntity<TradPhotoAloneEntity<TradePhoto>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<TradPhotoAloneEntity<TradePhoto>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0) {
								if (mDataEntity.getData() != null
										&& mDataEntity.getData().getTradePhoto() != null) {
									mTradePhoto = mDataEntity.getData()
											.getTradePhoto();
								}
							}
							// Runs even when the error code is nonzero or data is missing, so the
							// record already held, from the intent or an earlier fetch, is still
							// drawn.
							initDatas();
						} catch (Exception e) {
							initDatas();
							e.printStackTrace();
							Toast.makeText(
									TradCameraDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						// A failed request still draws the held record, so the screen is filled in
						// before the server message is toasted.
						initDatas();
						cancelProgressDiag();
						Toast.makeText(TradCameraDetialsActivity.this,
								response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 设置界面数据
	 */
	private void initDatas() {
		// With no record nothing is drawn and the views keep their layout defaults.
		if (mTradePhoto != null) {
			// Reset on each render because the timed-out branch may have relabelled the button as
			// text_again for another staff member.
			mBtnConfirm.setText(getResources().getString(R.string.text_confirm));
			// 要展示的会员名
			if (StringUtil.isEmpty(mTradePhoto.getMember_name())) {
				mTvMember.setVisibility(View.GONE);
			} else {
				mTvMember.setVisibility(View.VISIBLE);
				String name = mTradePhoto.getMember_name();
				if (!StringUtil.isEmpty(mTradePhoto.getMember_phone())) {
					name = name + "( " + mTradePhoto.getMember_phone() + " )";
				}
				mTvMember.setText(name);
			}
			// 状态
			if (mTradePhoto.getStatus() == 1) {
				// Status 1 waits for the trustee, so only the staff member whose id matches
				// trustee_id sees the confirm button. Others see only cancel. A status outside 1
				// to 4 leaves the status text and bottom bar as they were.
				mTvStatus.setText("等待确认");
				mTvStatus.setTextColor(getResources().getColor(
						R.color.color_orange));
				mLlBottomView.setVisibility(View.GONE);
				mLlBottomView.setVisibility(View.VISIBLE);
				
				if (mTradePhoto.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId()) {
					mBtnConfirm.setVisibility(View.VISIBLE);
				}else {
					mBtnConfirm.setVisibility(View.GONE);
				}
				
			} else if (mTradePhoto.getStatus() == 3) {// 超时 显示底部操作条
				mTvStatus.setText("已超时");
				// A timed-out record always shows the button. Its label decides what onClick does
				// for this user: confirm for the trustee, resend for anyone else.
				mBtnConfirm.setVisibility(View.VISIBLE);
				mTvStatus.setTextColor(getResources().getColor(
						R.color.text_grey));
				mLlBottomView.setVisibility(View.VISIBLE);
				if (mTradePhoto.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId()) {
					mBtnConfirm.setText(getResources().getString(R.string.text_confirm));
				}else {
					mBtnConfirm.setText(getResources().getString(R.string.text_again));
				}
			} else if (mTradePhoto.getStatus() == 2) {// 已确认
				mTvStatus.setText("已确认");
				mTvStatus.setTextColor(getResources().getColor(
						R.color.text_grey));
				// Confirmed and cancelled records are final here, so the action bar is hidden.
				mLlBottomView.setVisibility(View.GONE);
			} else if (mTradePhoto.getStatus() == 4) {// 已取消
				mTvStatus.setText("已取消");
				mTvStatus.setTextColor(getResources().getColor(
						R.color.text_grey));
				mLlBottomView.setVisibility(View.GONE);
			}
			// 托管人
			if (StringUtil.isEmpty(mTradePhoto.getTrustee()))
				mTvDeposit.setVisibility(View.GONE);
			else {
				mTvDeposit.setVisibility(View.VISIBLE);
				String despositdesc = String.format(
						getResources().getString(R.string.deposit_operator),
						mTradePhoto.getTrustee());
				SpannableString ss = new SpannableString(despositdesc);
				// The colour covers the trustee's name length starting at index 8 of the formatted
				// text. For a 3-character trustee, characters 8 to 10 are coloured, so the name
				// must begin at index 8 of deposit_operator.
				ss.setSpan(new ForegroundColorSpan(Color
						.parseColor("#0ec2f6")), 8,
						mTradePhoto.getTrustee().length() + 8,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvDeposit.setText(ss);
			}
			// 操作人
			if (StringUtil.isEmpty(mTradePhoto.getStaff_account())) {
				// Without an account number only the staff name is shown; otherwise the account is
				// appended in brackets.
				mTvTradOpertor.setText(mTradePhoto.getStaff_name());
			} else {
				mTvTradOpertor.setText(mTradePhoto.getStaff_name() + "(工号  "
						+ mTradePhoto.getStaff_account() + ")");
			}
			// 单号
			if (StringUtil.isEmpty(mTradePhoto.getTradephoto_id())) {
				mTvBill.setVisibility(View.GONE);
			} else {
				mTvBill.setVisibility(View.VISIBLE);
				mTvBill.setText(mTradePhoto.getTradephoto_id());
			}
			// 时间
			String time = TimeUtil.intToFromatTime(mTradePhoto.getAdd_time(),
					"yyyy-MM-dd HH:mm");
			// add_time goes through TimeUtil and is shown to the minute.
			mTvTime.setText(time);

			mTvTradDesc.setText(mTradePhoto.getContent());
			// Called last so the grid shows the images of the record that was just drawn.
			intiAdapter();
		}

	}

	private void intiAdapter() {
		// An empty or missing image list leaves the adapter as it was, so images from an earlier
		// render stay on screen.
		if (!CollectionUtil.isEmpty(mTradePhoto.getImages())) {
			if (mTradCameraGridAdapter == null) {
				mTradCameraGridAdapter = new TradCameraGridAdapter(this,
						mTradePhoto.getImages(), BaseApplication.getInstance()
								.getDefaultOption());
				mGvImg.setAdapter(mTradCameraGridAdapter);
			} else {
				mTradCameraGridAdapter.setDatas(mTradePhoto.getImages());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Placed in onResume, so the record is fetched again each time the screen returns, such as
		// after viewing an image or a phone call.
		requestTradDatas();
	}

	@Override
	public void onClick(View v) {
		// Every action branch below reads mTradePhoto, which the fetch may have replaced after
		// creation.
		switch (v.getId()) {
		case R.id.activity_tradcameradetials_backview:// 返回

			finish();
			break;
		case R.id.activity_tradcameradetials_member:// 拨打电话
			if (!StringUtil.isEmpty(mTradePhoto.getMember_phone())) {
				// ACTION_CALL dials at once without the dialler confirmation and needs the
				// CALL_PHONE permission. With no phone number the tap does nothing.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mTradePhoto.getMember_phone()));
				startActivity(intent);
			}
			break;
		// Cancelling always requests status 4. The operator type is 1 when the current staff
		// member is the trustee and 2 otherwise.
		case R.id.activity_tradcameradetials_cancel:// 取消
			// --1 原操作员， 2 充值点详情
			if (mTradePhoto.getTrustee_id() == AppVarManager.getInstance()
					.getmStaff().getId()) {
				confirmRecharge(mTradePhoto.getTradephoto_id(), 4, 1);
			} else {
				confirmRecharge(mTradePhoto.getTradephoto_id(), 4, 2);
			}
			break;

		case R.id.activity_tradcameradetials_confirm:// 确认

			if (mTradePhoto.getTrustee_id() == AppVarManager.getInstance()
					.getmStaff().getId()) {
				// Only the trustee can move the record to status 2, confirmed.
				confirmRecharge(mTradePhoto.getTradephoto_id(), 2, 1);
			} else {
				// Any other staff member's tap, possible only when the timed-out button is shown,
				// asks the server to resend instead of changing status.
				resendMessage();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 设置状态
	 * 
	 * @param tradephoto_id
	 *            单号
	 * @param status
	 *            要设置的状态
	 * @param opertype
	 *            1 原操作员， 2 充值点
	 */
	private void confirmRecharge(String tradephoto_id, final int status,
			int opertype) {
		// status is final so the response callback can write it into the held record after
		// success.
		showProgressDiag(getResources().getString(R.string.progress_submit));
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getTradCameraConfirm(opertype,
						tradephoto_id, status),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(
									response, new TypeToken<BaseEntity>() {
									}.getType());
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								// On success the new status is stored locally and the screen is
								// redrawn without a fresh fetch, so other fields keep their
								// earlier values.
								mTradePhoto.setStatus(status);
								initDatas();
							} else {
								Toast.makeText(TradCameraDetialsActivity.this,
										getResources().getString(
												R.string.error_prompt),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A reply that cannot be parsed still redraws with the unchanged
							// record and then reports the exception message.
							initDatas();
							e.printStackTrace();
							Toast.makeText(
									TradCameraDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void responseError(String response) {
						initDatas();
						cancelProgressDiag();
						Toast.makeText(TradCameraDetialsActivity.this,
								response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/***
	 * 重新发送短信
	 */
	private void resendMessage() {
		showProgressDiag(getResources().getString(R.string.progress_submit));
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getResendMsg(
						mTradePhoto.getTradephoto_id(), "001",
						mTradePhoto.getVip_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							// A nonzero error code closes the dialog without a toast or a redraw.
							BaseEntity mBaseEntity = new Gson().fromJson(
									response, new TypeToken<BaseEntity>() {
									}.getType());
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								// After a successful resend the record is fetched again, so the
								// server's updated status and fields replace the local copy.
								requestTradDatas();
							}
						} catch (Exception e) {
							initDatas();
							e.printStackTrace();
							Toast.makeText(
									TradCameraDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void responseError(String response) {
						initDatas();
						cancelProgressDiag();
						Toast.makeText(TradCameraDetialsActivity.this,
								response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The viewer receives the whole image list plus the tapped index under the key "positon",
		// and ImageActivity must read that same key.
		bundle.putParcelableArrayList("image", mTradePhoto.getImages());
		bundle.putString("title", "拍照详情");
		bundle.putInt("positon", position);
		Intent intent = new Intent();
		intent.setClass(this, ImageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
