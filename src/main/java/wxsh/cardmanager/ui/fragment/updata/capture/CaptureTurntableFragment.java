/*
 * Shows one turntable prize record held in mCapture and lets staff hand the prize out.
 * onCreateView inflates the layout, finds the views, attaches click listeners and fills the views
 * from mCapture. Tapping the member line dials the member's phone. Tapping the hand-out button, or
 * confirming the dialog opened by onGiftCustomDialog, posts the grant request. A reply with error
 * code 0 shows a success toast and finishes mContext; any other outcome shows a toast and leaves
 * the screen open.
 */
package wxsh.cardmanager.ui.fragment.updata.capture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.DialogCustomFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 微转盘显示逻辑抽出到，中奖页面 当前页面
 * 未领取微转盘代金券
 * 
 */
public class CaptureTurntableFragment extends BaseCaptureFragment implements
		View.OnClickListener, DialogCustomFragment.CallBackCustomClickListener {

	/** 顾客姓名 **/
	private TextView						mTvMemberName;

	/** 奖品名称 **/
	private TextView						mPrizeName;

	/** 活动名称 **/
	private TextView						mTvAciveName;

	/** 中奖时间 **/
	private TextView						mTvPrizeTime;

	/** 领取奖品 **/
	private TextView						mTvHandout;

	/** 已领取时显示的下半部分 **/
	private LinearLayout					mLlHasHandout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_capture_turntable,
				container, false);
		// Order matters: the views must be found before listeners and data are attached to them.
		iniView(view);
		initListener();
		initData();
		return view;
	}

	private void iniView(View view) {
		mTvMemberName = (TextView) view
				.findViewById(R.id.fragment_capture_turntable_membername);
		mPrizeName = (TextView) view
				.findViewById(R.id.fragment_capture_turntable_prizename);
		mTvAciveName = (TextView) view
				.findViewById(R.id.fragment_capture_turntable_activename);
		mTvPrizeTime = (TextView) view
				.findViewById(R.id.fragment_capture_turntable_prizetime);
		mTvHandout = (TextView) view
				.findViewById(R.id.fragment_capture_turntable_handout);
		mLlHasHandout = (LinearLayout) view
				.findViewById(R.id.fragment_capture_turntable_hashandout);
	}

	private void initListener() {
		mTvHandout.setOnClickListener(this);
		mTvMemberName.setOnClickListener(this);
	}

	private void initData() {
		// Without a capture record the views keep their layout defaults.
		if (mCapture == null) {
			return;
		}
		String name = mCapture.getMember_name();

		// Example: name A and phone 123 give the label "A  ( 123 )"; an empty phone leaves just
		// the name.
		if (!StringUtil.isEmpty(mCapture.getMember_phone())) {
			name += "  ( " + mCapture.getMember_phone() + " )";
		}
		mTvMemberName.setText(name);
		mPrizeName.setText(mCapture.getGift_name());
		mTvAciveName.setText(mCapture.getActivity_name());

		String time = TimeUtil.intToFromatTime(mCapture.getAdd_time(),
				"yyyy-MM-dd HH:mm:ss");
		mTvPrizeTime.setText(time);
		initStatus();
	}

	private void initStatus() {
		// 未领取
		if (mCapture.getStatus() == 1) {
			mTvHandout.setVisibility(View.VISIBLE);
			mLlHasHandout.setVisibility(View.GONE);
		} else { // 已领取
			mTvHandout.setVisibility(View.GONE);
			mLlHasHandout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Second route to the grant: the dialog shows the gift name and, with this fragment as
	 * listener, calls back onCustomeDialogConfirm when confirmed.
	 */
	public void onGiftCustomDialog() {
		DialogCustomFragment mDialogCustomFragment = DialogCustomFragment
				.newInstance(mContext, mCapture.getGift_name(), this);
		mDialogCustomFragment.show(getFragmentManager(),
				"mDialogCustomFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_capture_turntable_membername: // 拔打电话
			if (!StringUtil.isEmpty(mCapture.getMember_phone())) {
				// ACTION_CALL places the call directly rather than opening the dialer, and it
				// needs the call-phone permission at run time.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mCapture.getMember_phone()));
				startActivity(intent);
			}
			break;
		case R.id.fragment_capture_turntable_handout: // 发放礼物
			onGiftGrant(); // 发放的接口
			break;
		default:
			break;
		}
	}

	@Override
	public void onCustomeDialogConfirm(int position, int status) {
		onGiftGrant(); // 发放的接口
	}

	/**
	 * 描述：发放奖品的网络请求
	 */
	private void onGiftGrant() {
		try {
			// The progress dialog opens before the request is built and is closed at the start of
			// both response callbacks.
			mContext.showProgressDiag(getResources().getString(
					R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getStore_id()));
			ajParams.put("vip_id", String.valueOf(mCapture.getVip_id()));
			// The request's activity_id is filled from the capture's lottery id, and record_id
			// from the capture's own id.
			ajParams.put("activity_id",
					String.valueOf(mCapture.getLottery_id()));
			ajParams.put("record_id", String.valueOf(mCapture.getId()));
			Http.getInstance(mContext).postData(
					RequestBuilder.getInstance().getTurntableAwardGrant(),
					ajParams, new RequestListener.OnResponseListener<String>() {
						@Override
						public void responseSuccess(String response) {
							try {
								// Closed first so the dialog is gone even when the parsing below
								// throws.
								mContext.cancelProgressDiag();
								BaseEntity mBaseEntity = new Gson().fromJson(
										response,
										new TypeToken<BaseEntity>() {
										}.getType());
								// Only a parsed entity with error code 0 counts as success; a null
								// result or any other code shows the grant error toast.
								if (mBaseEntity != null
										&& mBaseEntity.getErrorCode() == 0) {
									Toast.makeText(
											mContext,
											getResources().getString(
													R.string.sucess_grant),
											Toast.LENGTH_SHORT).show();
									// The views are not refreshed to the handed-out state; the
									// screen is closed instead.
									mContext.finish();
								} else {
									Toast.makeText(
											mContext,
											getResources().getString(
													R.string.error_grant),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								// Malformed JSON lands here and gets the same error toast as a
								// non-zero code.
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.error_grant),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String response) {
							mContext.cancelProgressDiag();
							// 网络连接错误
							Toast.makeText(mContext, response,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
