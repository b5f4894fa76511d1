/*
 * Handles an opened push message. With a "bind_info" parcelable in the extras, it checks that the
 * push is for the logged-in staff, marks it read on the server, and shows a dialog whose buttons
 * depend on the push type and on whether the push's store is the staff's store. The right button
 * calls toActivity, which starts a detail screen chosen by type code and bill id, or the login
 * screen for another store. Other exits call checkActivityElement, which hands this activity to
 * ActivityStack.closeTopAppointActivity.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BindInfo;
import wxsh.cardmanager.beans.Exchanges;
import wxsh.cardmanager.beans.Messages;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.TradePhoto;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.dialog.DialogFactory;

/**
*@Description 推送调转页面
*/
public class PushActivity extends BaseActivity {
	/**
	 * Set in initDatas before the dialog opens and read later by toActivity when the right button
	 * is pressed.
	 */
	private boolean local_user = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			final BindInfo mBindInfo = mBundle.getParcelable("bind_info");
			initDatas(mBindInfo);
		} else {
			checkActivityElement();
		}
	}
	
	private void settingMessageRead(BindInfo mBindInfo){
		if(mBindInfo!=null){
			// The request is fire-and-forget: both callbacks are empty, so a failure to mark the
			// message read is ignored.
			Http.getInstance(this).getData(RequestBuilder.getInstance().getSetMessageRead(mBindInfo.getBillid(), mBindInfo.getType()), new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
				}

				@Override
				public void responseError(String response) {
				}
			});
		}
	}
	
	private void initDatas(final BindInfo mBindInfo) {
		// Any exception thrown in this method only prints a stack trace.
		try {
			if (AppVarManager.getInstance().getmStaff() != null
					&& !StringUtil.isEmpty(mBindInfo.getUserid())
					&& mBindInfo
							.getUserid()
							.equals(String.valueOf(AppVarManager.getInstance()
									.getmStaff().getId()))) {
				settingMessageRead(mBindInfo);
				String rightBtnName = "", leftBtnName = "";
				// The push counts as local when it has no store id or its store id equals the
				// staff's store_id as a string. For example, staff store 12 with push store "12"
				// is local, and with "15" it is not.
				if (mBindInfo == null
						|| StringUtil.isEmpty(mBindInfo.getStore_id())
						|| String.valueOf(
								AppVarManager.getInstance().getmStaff()
										.getStore_id()).equals(
								mBindInfo.getStore_id())) {
					local_user = true;
				} else {
					local_user = false;
				}
				
				String type = mBindInfo.getType();
				if(local_user){
					/********************
					* some push is not link to any activity
					**/
					if("003".equals(type)||"007".equals(type)||"010".equals(type)){
						rightBtnName = getResources().getString(R.string.dialog_text_slur);
					}else if("006".equals(type)){
						rightBtnName = getResources().getString(R.string.dialog_text_know);	
					}else{
						leftBtnName = getResources().getString(R.string.dialog_text_slur);
						rightBtnName = getResources().getString(R.string.dialog_text_check);	
					}
				}else{
					rightBtnName = getResources().getString(R.string.dialog_text_switchstore);	
					leftBtnName = getResources().getString(R.string.dialog_text_slur);
				}
				String show_msg = "";
				if(local_user){
					show_msg = mBindInfo.getDescription();
				}else{
					// Pushes from another store are prefixed with that store's name and ": ".
					show_msg = mBindInfo.getStore_name() +": "+mBindInfo.getDescription();
				}
				DialogFactory mDialogFactory = new DialogFactory(this);
				/*****************
				* show a dialog to user
				**/
				mDialogFactory.showMessageDialog(mBindInfo.getTitle(), show_msg,
						rightBtnName, leftBtnName,
						new DialogFactory.DialogClickListener() {
							@Override
							public void dialogCancelListener() {
								checkActivityElement();
							}

							@Override
							public void btnRightClickListener(View v) {
								// Only the right button leads to a target screen; cancel and the
								// left button call checkActivityElement instead.
								toActivity(mBindInfo.getType(),
										mBindInfo.getBillid());
							}

							@Override
							public void btnNeutralClickListener(View v) {
							}

							@Override
							public void btnLeftClickListener(View v) {
								checkActivityElement();
							}
							

							@Override
							public void btnCloseClickListener(View v) {

							}

						});

			} else {
				/**********
				* push for another user: log out when isClick is 11
				**/
				if (mBindInfo.getIsClick() == 11) {
					Toast.makeText(this,
							getResources().getString(R.string.error_user), Toast.LENGTH_SHORT)
							.show();
					logoutApp(false);
				}
				// Runs whether or not the logout happened.
				checkActivityElement();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 转向对应页面
	 * @param type
	 *            类型
	 * @param billid 详情id
	 */
	protected void toActivity(String type, String billid) {
		// Types 003, 007, 008 and 999 open nothing, and neither does 010 for a local push. Other
		// local pushes are routed by checkClassName, and pushes from another store go to
		// LoginActivity. checkActivityElement runs in every case.
		if("003".equals(type)||"007".equals(type)||"008".equals(type)||"999".equals(type)||(local_user&&"010".equals(type))){
			
		}else{
			Bundle mBundle = new Bundle();
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			if(local_user){
				checkClassName(mIntent, type, billid, mBundle);
			}else{
				mIntent.setClass(this, LoginActivity.class);
			}
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
		checkActivityElement();
	}
	
	
	/**
	 * @Description 根据类型进行转向
	 * @param mIntent 目标Intent
	 * @param type 类型
	 * @param billid 详情标识
	 * @param mBundle 参数
	 */
	private void checkClassName(Intent mIntent, String type, String billid,
			Bundle mBundle) {
		// Types 001, 004, 005, 006 and 009 each map to a detail screen, with a bean holding only
		// the bill id under a fixed key. Any other type opens LoginActivity with an empty bundle.
		if("001".equals(type)){
			//拍照验券
			TradePhoto mTradePhoto = new TradePhoto();
			mTradePhoto.setTradephoto_id(billid);
			mBundle.putParcelable("tradphoto", mTradePhoto);
			mIntent.setClass(this, TradCameraDetialsActivity.class);
		}else if("004".equals(type)){
			//充值
			Recharges mRecharges = new Recharges();
			mRecharges.setRcorder_id(billid);
			mBundle.putParcelable("recharges", mRecharges);
			mIntent.setClass(this, RechargeDetialsActivity.class);
		}else if("005".equals(type)){
			//买单
			Order mOrder = new Order();
			mOrder.setOrder_id(billid);
			mBundle.putParcelable("order", mOrder);
			mIntent.setClass(this,CheckOutDetialsActivity.class);
		}else if ("006".equals(type)) {
	    	//储值审核
	    	Messages mMessages = new Messages();
	    	mMessages.setBill_id(billid);
	    	mBundle.putParcelable("message", mMessages);
			mIntent.setClass(this,DepositActivity.class);
		}else if("009".equals(type)){
			//积分兑换
			Exchanges mExchanges = new Exchanges();
			mExchanges.setExchange_id(billid);
			mBundle.putParcelable("exchange", mExchanges);
			mIntent.setClass(this, IntegralExchangeDetialsActivity.class);
		}
		else{
			mIntent.setClass(this, LoginActivity.class);
		}
	}
	
	/**
	* @Description: 判断栈中元素转向对应页面
	*/
	private void checkActivityElement() {
		ActivityStack.getInstance().closeTopAppointActivity(this);
	}
}
