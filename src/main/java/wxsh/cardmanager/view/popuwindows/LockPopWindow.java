/*
 * Shows a full-height popup holding a nine-point pattern pad and runs one of four password flows
 * on it: set, reset after forgetting, change, or confirm a payment. Each finished pattern reaches
 * finish(), which uses selectType and the running count selectTimes to decide whether the pattern
 * is a first entry, a confirmation or an old password. Old and payment passwords are checked with
 * the server through checkOldPassword(), whose callbacks update the same counters and labels
 * later. Callers must call initialView() with a type before each use so the counters and labels
 * start clean, and results come back through LockCallBackListener.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.PreferencesUtil;
import wxsh.cardmanager.view.ninepathlock.SudokoView;

/**
 * Todo:弹出设置密码框
 */
public class LockPopWindow extends PopupWindow implements SudokoView.OnLockFinishListener, View.OnClickListener {
	
	/**
	 * Flow types passed to initialView(); onSuccess() reports the same value back so the caller
	 * knows which flow finished.
	 */
	public static final int LOCK_TYPE_SETUP = 4000;
	public static final int LOCK_TYPE_FORGET = 4001;
	public static final int LOCK_TYPE_CHANGE = 4002;
	public static final int LOCK_TYPE_INPUTMONEY = 4003;
	
	private Activity ctx;
	private TextView mTvTitle,mTvName,mTvPwd,mTvCancel,mTvForget;
	private SudokoView mSvSudokoView;
	
	private String oldPassword;//旧密码
	private String secondPassword;//第二次确认密码
	
	private int selectType = LOCK_TYPE_SETUP;
	/**
	 * Number of patterns drawn in the current flow, so 1 means first entry, 2 means confirmation,
	 * and in change mode 3 means the confirmation of the new password; setting it back to 0
	 * restarts the flow and setting it to 1 makes the next draw count as step 2.
	 */
	private int selectTimes = 0;
	/**
	 * Counts only server request failures (responseError), not rejected passwords; at five the
	 * popup closes.
	 */
	private int errorCount = 0;//错误次数
	/**
	 * Set only by a successful server check in change mode; until then a second draw is thrown
	 * away.
	 */
	private boolean oldPwdChecked = false;//旧密码已验证
	private LockCallBackListener mLockCallBackListener;
	
	public interface LockCallBackListener{
		public void onSuccess(int type,String oldPwd,String newPwd);
		public void onForgetPwd();
	}
	
	/**
	 * The popup takes the full display height and width, and the fully transparent background lets
	 * the inflated layout draw the whole screen while keeping the window focusable and dismissable
	 * by an outside touch.
	 */
	public LockPopWindow(Activity context,LockCallBackListener mLockCallBackListener){
		super(context);
		this.ctx = context;
		this.mLockCallBackListener = mLockCallBackListener;
		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mPopView = mInflater.inflate(R.layout.view_popupwindow_lock, null);
		init(mPopView);
		this.setContentView(mPopView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		this.setHeight(h);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.popup_window_anim);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}
	
	public void init(View view){
		mTvTitle = (TextView)view.findViewById(R.id.view_popupwindow_lock_title);
		mTvName = (TextView)view.findViewById(R.id.view_popupwindow_lock_name);
		mTvPwd = (TextView)view.findViewById(R.id.view_popupwindow_lock_pwd);
		mTvCancel = (TextView)view.findViewById(R.id.view_popupwindow_lock_cancel);
		mTvForget = (TextView)view.findViewById(R.id.view_popupwindow_lock_forgetPwd);
		mSvSudokoView = (SudokoView)view.findViewById(R.id.view_popupwindow_lock_sudokoview);
	
		mTvCancel.setOnClickListener(this);
		mTvForget.setOnClickListener(this);
		
		mSvSudokoView.setOnLockFinishListener(this);
	}

	
	/**
	 * Resets all per-flow state and the labels for the given type; any value outside the four
	 * constants still resets the counters but leaves the labels unchanged.
	 */
	public void initialView(int selectType){
		this.selectType = selectType;
		selectTimes = 0;
		errorCount = 0;//错误次数  验证密码统计
		oldPwdChecked = false;
		oldPassword = "";
		mTvPwd.setText("");
		if (selectType == LOCK_TYPE_SETUP) {
			mTvForget.setVisibility(View.GONE);
			mTvTitle.setText(ctx.getResources().getString(R.string.pay_setup));
			mTvName.setText(ctx.getResources().getString(R.string.pay_input_password));
		} else if(selectType == LOCK_TYPE_CHANGE){
			mTvForget.setVisibility(View.GONE);
			mTvTitle.setText(ctx.getResources().getString(R.string.pay_change_password));
			mTvName.setText(ctx.getResources().getString(R.string.pay_input_old_password));
		} else if(selectType == LOCK_TYPE_FORGET){
			mTvForget.setVisibility(View.GONE);
			mTvTitle.setText(ctx.getResources().getString(R.string.pay_forget_password));
			mTvName.setText(ctx.getResources().getString(R.string.pay_input_password));
		} else if(selectType == LOCK_TYPE_INPUTMONEY){
			mTvForget.setVisibility(View.GONE);
			mTvTitle.setText(ctx.getResources().getString(R.string.pay_pwd));
			mTvName.setText(ctx.getResources().getString(R.string.pay_input_password));
		}
	}

	@Override
	public void finish(StringBuilder lockString) {
		// Counted before the switch, so the first pattern of a flow is seen with selectTimes equal
		// to 1.
		selectTimes++;
		if (lockString!=null) {
			mTvPwd.setText(lockString.toString());
		}
		switch (selectType) {
		case LOCK_TYPE_SETUP: //设置密码
				// First entry is only remembered; the label turns to the prompt to draw it again.
				if (selectTimes==1) {
					mTvName.setTextColor(ctx.getResources()
						.getColor(R.color.text_login_phone));
					oldPassword = lockString.toString();
					mTvName
						.setText(ctx.getResources().getString(R.string.pay_again));
				} else if(selectTimes==2){
					// On a mismatch the count drops back to 1, so the next draw increments to 2
					// and is compared again against the stored first entry rather than replacing
					// it.
					if (!oldPassword.equals(lockString.toString())) {
						selectTimes = 1;
						mTvName.setText(ctx.getResources().getString(R.string.pay_again_error));
						mTvName.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
						mTvName.setTextColor(ctx.getResources()
								.getColor(R.color.color_lock_danger));
					} else {
						// Counter goes back to 0 so a further draw would start a new first entry;
						// the listener receives the first entry and the matching confirmation.
						selectTimes = 0;
						if (mLockCallBackListener!=null) {
							mLockCallBackListener.onSuccess(selectType, oldPassword, lockString.toString());
						}
					}
				}
			break;
		case LOCK_TYPE_FORGET: //忘记密码
				if (selectTimes==1) {
					mTvName.setTextColor(ctx.getResources()
						.getColor(R.color.text_login_phone));
					oldPassword = lockString.toString();
					mTvName
						.setText(ctx.getResources().getString(R.string.pay_again));
				} else if(selectTimes==2){
					if (!oldPassword.equals(lockString.toString())) {
						selectTimes = 1;
						mTvName.setText(ctx.getResources().getString(R.string.pay_again_error));
						mTvName.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
						mTvName.setTextColor(ctx.getResources()
								.getColor(R.color.color_lock_danger));
					} else {
						selectTimes = 0;
						if (mLockCallBackListener!=null) {
							mLockCallBackListener.onSuccess(selectType, oldPassword, lockString.toString());
						}
					}
				}
			break;
		case LOCK_TYPE_CHANGE://变更密码
				// The old password is kept for the callback and sent to the server; the reply
				// arrives asynchronously and sets oldPwdChecked.
				if (selectTimes==1) { //旧密码验证逻辑
					oldPwdChecked = false;
					oldPassword = lockString.toString();
						//检查密码
					checkOldPassword(lockString.toString());
				} else if(selectTimes==2){ //第一次新密码
					// Draws made before the server accepts the old password are dropped: the count
					// returns to 1, so the next draw is again treated as step 2.
					if (!oldPwdChecked) {
						selectTimes = 1;
						break;
					}
					mTvName.setTextColor(ctx.getResources()
							.getColor(R.color.text_login_phone));
						// The first new password is stored in secondPassword, leaving oldPassword
						// free for onSuccess.
						secondPassword = lockString.toString();
						mTvName
							.setText(ctx.getResources().getString(R.string.pay_again));
				} else if(selectTimes==3){ //再次确认新密码
					// A mismatch returns to step 2 with oldPwdChecked still true, so the user
					// redraws the new password without rechecking the old one; on a match the
					// listener gets the old password and the new one.
					if (!secondPassword.equals(lockString.toString())) {
						selectTimes = 1;
						mTvName.setText(ctx.getResources().getString(R.string.pay_again_error));
						mTvName.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
						mTvName.setTextColor(ctx.getResources()
							.getColor(R.color.color_lock_danger));
					} else {
						selectTimes = 0;
						if (mLockCallBackListener!=null) {
							mLockCallBackListener.onSuccess(selectType, oldPassword, lockString.toString());
						}
					}
				}
			break;
		case LOCK_TYPE_INPUTMONEY: //输入金额
			// Only the first draw is sent for checking; if the server rejects it the callbacks
			// reset the count to 0, so the next draw is checked again.
			if (selectTimes==1) {
				//检查密码
				checkOldPassword(lockString.toString());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 是否验证密码
	 */
	private void checkOldPassword(final String pwd){
		// The check request pairs the account name stored in preferences with the drawn pattern.
		Http.getInstance(ctx)
		.getData(
				RequestBuilder.getInstance().getCheckPayPwd(PreferencesUtil.getString(ctx, "account_name"), pwd),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
							// An error code of 0 means the server accepted the password; any other
							// code or an unparsable reply goes to the rejection branch.
							if (mBaseEntity!=null && mBaseEntity.getErrorCode()==0) {
								if (selectType==LOCK_TYPE_CHANGE) { //修改密码时最底有确认新密码
									oldPwdChecked = true;
									mTvName.setText(ctx.getResources().getString(R.string.pay_newpassword));
									mTvName.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
									mTvName.setTextColor(ctx.getResources()
											.getColor(R.color.color_lock_danger));
								} else if(selectType == LOCK_TYPE_INPUTMONEY){ //付款
									// For payment the same pattern is passed as both old and new
									// password.
									mLockCallBackListener.onSuccess(selectType, pwd, pwd);
								}
							} else {
								// Rejection restarts the flow from the first draw and shows the
								// wrong-password prompt without touching errorCount.
								selectTimes = 0;
								mTvName.setText(ctx.getResources().getString(R.string.pay_oldpassword_error));
								mTvName.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
								mTvName.setTextColor(ctx.getResources()
										.getColor(R.color.color_lock_danger));
							}
						} catch (Exception e) {
							e.printStackTrace();
							selectTimes = 0;
							mTvName.setText(ctx.getResources().getString(R.string.pay_oldpassword_error));
							mTvName.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
							mTvName.setTextColor(ctx.getResources()
									.getColor(R.color.color_lock_danger));
						}
					}

					@Override
					public void responseError(String response) {
						// The prompt string is formatted with the attempts left, e.g. after the
						// third failure 5 - 3 = 2; the fifth failure closes the popup instead.
						selectTimes = 0;
						errorCount+=1;
						mTvName.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
						mTvName.setTextColor(ctx.getResources()
								.getColor(R.color.color_lock_danger));
						if (errorCount<5) {
							mTvName.setText(String.format(ctx.getResources().getString(R.string.pay_oldpassword_error), 5-errorCount));
						} else {
							dismiss();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Cancel simply closes the window; the forget link only notifies the listener and leaves
		// the popup open.
		switch (v.getId()) {
		case R.id.view_popupwindow_lock_cancel:
			this.dismiss();
			break;
		case R.id.view_popupwindow_lock_forgetPwd:
			if (mLockCallBackListener!=null) {
				mLockCallBackListener.onForgetPwd();
			}
			break;
		default:
			break;
		}
	}
}
